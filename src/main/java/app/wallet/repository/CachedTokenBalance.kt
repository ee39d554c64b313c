package app.wallet.repository

import java.math.BigInteger

/**
 * Cached token balance together with its timestamp.
 */
data class CachedTokenBalance(
    val balance: BigInteger,
    val timestamp: Long
)
