/*
 * Each call builds a new SolanaNetworkConfig set to one network with that network's default
 * endpoint. custom instead stores the given URL as a custom endpoint of the chosen network.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Factory для создания конфигураций Solana
 */
object SolanaNetworks {
    fun mainnet(): SolanaNetworkConfig = SolanaNetworkConfig().apply {
        setNetwork(SolanaNetwork.MAINNET_BETA)
    }

    fun devnet(): SolanaNetworkConfig = SolanaNetworkConfig().apply {
        setNetwork(SolanaNetwork.DEVNET)
    }

    fun testnet(): SolanaNetworkConfig = SolanaNetworkConfig().apply {
        setNetwork(SolanaNetwork.TESTNET)
    }

    fun localnet(): SolanaNetworkConfig = SolanaNetworkConfig().apply {
        setNetwork(SolanaNetwork.LOCALNET)
    }

    /**
     * network defaults to MAINNET_BETA, so a custom URL for another cluster needs it passed
     * explicitly.
     */
    fun custom(rpcUrl: String, network: SolanaNetwork = SolanaNetwork.MAINNET_BETA): SolanaNetworkConfig {
        return SolanaNetworkConfig().apply {
            setCustomRpcUrl(rpcUrl, network = network)
        }
    }
}
