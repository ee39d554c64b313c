package app.wallet.repository

/**
 * Token discovery information.
 */
data class TokenDiscoveryInfo(
    val contractAddress: String,
    val symbol: String,
    val name: String,
    val decimals: Int
)
