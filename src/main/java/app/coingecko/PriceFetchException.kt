package app.coingecko

/** A price request that failed on every attempt without a recorded cause. */
class PriceFetchException(message: String, cause: Throwable?) : Exception(message, cause)
