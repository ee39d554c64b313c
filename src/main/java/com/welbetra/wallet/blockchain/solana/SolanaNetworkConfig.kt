/*
 * Holds the chosen Solana network and RPC endpoint and builds URLs from them. setNetwork takes a
 * network and an optional endpoint. setCustomRpcUrl also stores the endpoint, so getEndpoints
 * lists it next to the network's built-in ones. setEndpoint works out the network from the
 * built-in endpoint lists. Each instance keeps its own state, so the companion instance, injected
 * instances and factory-built ones do not share a selection.
 */
package com.welbetra.wallet.blockchain.solana

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SolanaNetworkConfig @Inject constructor() {

    companion object {
        const val MAINNET_URL = "https://api.mainnet-beta.solana.com"
        const val DEVNET_URL = "https://api.devnet.solana.com"
        const val TESTNET_URL = "https://api.testnet.solana.com"

        val instance = SolanaNetworkConfig()
    }

    var currentNetwork: SolanaNetwork = SolanaNetwork.MAINNET_BETA
        private set
    /**
     * Declared after currentNetwork, so the default endpoint is read from a network that is
     * already set.
     */
    private var currentRpcEndpoint: RpcEndpoint = currentNetwork.defaultEndpoint
    private var customEndpoints: MutableMap<SolanaNetwork, MutableList<RpcEndpoint>> = mutableMapOf()

    fun setNetwork(network: SolanaNetwork, endpoint: RpcEndpoint? = null) {
        currentNetwork = network
        currentRpcEndpoint = endpoint ?: network.defaultEndpoint
    }

    fun setCustomRpcUrl(url: String, name: String = "Custom", network: SolanaNetwork = currentNetwork) {
        val customEndpoint = RpcEndpoint(
            name = name,
            url = url,
            provider = RpcProvider.CUSTOM,
            isPublic = true,
            null
        )

        currentRpcEndpoint = customEndpoint
        currentNetwork = network

        customEndpoints.getOrPut(network) { mutableListOf() }.add(customEndpoint)
    }

    fun setEndpoint(endpoint: RpcEndpoint) {
        currentRpcEndpoint = endpoint
        // Custom endpoints are not in allEndpoints, so passing one leaves currentNetwork as it
        // was. Otherwise the first enum entry whose list contains the endpoint, compared with
        // equals, wins.
        currentNetwork = SolanaNetwork.values().firstOrNull {
            it.allEndpoints.contains(endpoint)
        } ?: currentNetwork
    }

    fun getCurrentRpcUrl(): String = currentRpcEndpoint.url
    fun getCurrentEndpoint(): RpcEndpoint = currentRpcEndpoint

    fun getEndpoints(network: SolanaNetwork = currentNetwork): List<RpcEndpoint> {
        val customForNetwork = customEndpoints[network] ?: emptyList()
        return network.allEndpoints + customForNetwork
    }

    /**
     * Changes only the scheme prefix of the current RPC URL, so the socket URL keeps the same
     * host, port and path as the HTTP calls.
     */
    fun getWebSocketUrl(): String {
        return currentRpcEndpoint.url
            .replace("https://", "wss://")
            .replace("http://", "ws://")
    }

    /**
     * Copies the URL once; a later setter call does not reach the client until this is called
     * again.
     */
    fun configureClient(rpcClient: SolanaRpcClient) {
        rpcClient.rpcUrl = currentRpcEndpoint.url
    }

    fun getAccountExplorerUrl(address: String): String {
        return when (currentNetwork) {
            SolanaNetwork.MAINNET_BETA -> "https://solscan.io/account/$address"
            SolanaNetwork.DEVNET -> "https://solscan.io/account/$address?cluster=devnet"
            SolanaNetwork.TESTNET -> "https://solscan.io/account/$address?cluster=testnet"
            SolanaNetwork.LOCALNET -> "http://localhost:8899/account/$address"
        }
    }

    fun getTransactionExplorerUrl(signature: String): String {
        return when (currentNetwork) {
            SolanaNetwork.MAINNET_BETA -> "https://solscan.io/tx/$signature"
            SolanaNetwork.DEVNET -> "https://solscan.io/tx/$signature?cluster=devnet"
            SolanaNetwork.TESTNET -> "https://solscan.io/tx/$signature?cluster=testnet"
            SolanaNetwork.LOCALNET -> "http://localhost:8899/tx/$signature"
        }
    }

    fun getTokenExplorerUrl(mint: String): String {
        return when (currentNetwork) {
            SolanaNetwork.MAINNET_BETA -> "https://solscan.io/token/$mint"
            SolanaNetwork.DEVNET -> "https://solscan.io/token/$mint?cluster=devnet"
            SolanaNetwork.TESTNET -> "https://solscan.io/token/$mint?cluster=testnet"
            SolanaNetwork.LOCALNET -> "http://localhost:8899/token/$mint"
        }
    }

    fun isMainnet(): Boolean = currentNetwork == SolanaNetwork.MAINNET_BETA
    /**
     * DEVNET and TESTNET both count here, while LOCALNET is neither mainnet nor testnet.
     */
    fun isTestnet(): Boolean = currentNetwork in listOf(SolanaNetwork.DEVNET, SolanaNetwork.TESTNET)
}
