package app.coingecko

import java.io.IOException

/**
 * Exception indicating a CoinGecko API error.
 *
 * @property statusCode HTTP status code associated with the error
 */
class CoinGeckoException(
    message: String,
    cause: Exception? = null,
    val statusCode: Int? = null
) : IOException(message, cause)
