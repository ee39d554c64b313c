/*
 * Holds fixed chain details as a BlockchainNetworkInfo. The companion builds one from a
 * NetworkConfig, taking identity and currency fields from its type and endpoints from the config
 * itself.
 */
package com.welbetra.wallet.blockchain.common

/**
 * Plain [BlockchainNetworkInfo] implementation.
 */
data class SimpleNetworkInfo(
    override val chainId: Long,
    override val name: String,
    override val symbol: String,
    override val decimals: Int,
    override val rpcUrls: List<String>,
    override val wsUrls: List<String> = emptyList(),
    override val explorerUrl: String,
    override val explorerApiUrl: String = "",
    override val isTestnet: Boolean = false
) : BlockchainNetworkInfo {

    companion object {
        /**
         * Copies every field, so the defaults for wsUrls, explorerApiUrl and isTestnet never apply
         * here because the config supplies all three.
         */
        fun fromConfig(config: NetworkConfig): SimpleNetworkInfo {
            return SimpleNetworkInfo(
                chainId = config.type.chainId,
                name = config.type.displayName,
                symbol = config.type.symbol,
                decimals = config.type.decimals,
                rpcUrls = config.rpcUrls,
                wsUrls = config.wsUrls,
                explorerUrl = config.explorerUrl,
                explorerApiUrl = config.explorerApiUrl,
                isTestnet = config.isTestnet
            )
        }
    }
}
