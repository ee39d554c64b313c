package app.back

import kotlinx.serialization.Serializable

/** A network the user adds on the add-network screen. */
@Serializable
data class NetworkConfig(
    val chainId: Long,
    val name: String,
    val rpcUrl: String,
    val symbol: String,
    val explorerUrl: String,
    val isTestnet: Boolean
)
