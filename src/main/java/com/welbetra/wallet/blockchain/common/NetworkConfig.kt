/*
 * Describes a blockchain network's endpoints for the wallet: its type, a primary RPC URL, explorer
 * links, fallback RPC and websocket URL lists and a testnet flag. The companion object holds fixed
 * presets, eight mainnets and one Sepolia testnet, and groups them into lists that callers can
 * pick from. Being a data class, two configs are equal only when every field matches, and copy()
 * can derive a variant, for example one with a different rpcUrls list.
 */
package com.welbetra.wallet.blockchain.common

/**
 * When rpcUrls is omitted it defaults to a one-element list holding rpcUrl, so a config built from
 * a single URL still has a non-empty fallback list. wsUrls defaults to an empty list and
 * explorerApiUrl to an empty string, so such a config carries no websocket or explorer API
 * endpoint.
 */
data class NetworkConfig(
    val type: NetworkType,
    val rpcUrl: String,
    val explorerUrl: String,
    val isTestnet: Boolean = false,
    val rpcUrls: List<String> = listOf(rpcUrl),
    val wsUrls: List<String> = emptyList(),
    val explorerApiUrl: String = ""
) {
    /**
     * Companion properties are initialized in the order written, so the grouping lists at the
     * bottom see the presets declared above them.
     */
    companion object {
        /**
         * In every preset here the first rpcUrls entry repeats rpcUrl, so the primary endpoint is
         * also the head of the fallback list; this one lists four RPC and two websocket endpoints.
         */
        val ETHEREUM_MAINNET = NetworkConfig(
            type = NetworkType.ETHEREUM,
            rpcUrl = "https://eth.llamarpc.com",
            explorerUrl = "https://etherscan.io",
            rpcUrls = listOf(
                "https://eth.llamarpc.com",
                "https://rpc.ankr.com/eth",
                "https://ethereum.publicnode.com",
                "https://1rpc.io/eth"
            ),
            wsUrls = listOf(
                "wss://ethereum.publicnode.com",
                "wss://eth.llamarpc.com"
            ),
            explorerApiUrl = "https://api.etherscan.io/api"
        )
        
        val BSC_MAINNET = NetworkConfig(
            type = NetworkType.BSC,
            rpcUrl = "https://bsc-dataseed1.binance.org",
            explorerUrl = "https://bscscan.com",
            rpcUrls = listOf(
                "https://bsc-dataseed1.binance.org",
                "https://bsc-dataseed2.binance.org",
                "https://bsc-dataseed3.binance.org",
                "https://rpc.ankr.com/bsc"
            ),
            wsUrls = listOf(
                "wss://bsc.publicnode.com",
                "wss://bsc-ws-node.nariox.org"
            ),
            explorerApiUrl = "https://api.bscscan.com/api"
        )
        
        val POLYGON_MAINNET = NetworkConfig(
            type = NetworkType.POLYGON,
            rpcUrl = "https://polygon-rpc.com",
            explorerUrl = "https://polygonscan.com",
            rpcUrls = listOf(
                "https://polygon-rpc.com",
                "https://rpc.ankr.com/polygon",
                "https://polygon.llamarpc.com",
                "https://polygon-mainnet.public.blastapi.io"
            ),
            wsUrls = listOf(
                "wss://polygon.llamarpc.com",
                "wss://polygon-bor.publicnode.com"
            ),
            explorerApiUrl = "https://api.polygonscan.com/api"
        )
        
        val ARBITRUM_MAINNET = NetworkConfig(
            type = NetworkType.ARBITRUM,
            rpcUrl = "https://arb1.arbitrum.io/rpc",
            explorerUrl = "https://arbiscan.io",
            rpcUrls = listOf(
                "https://arb1.arbitrum.io/rpc",
                "https://rpc.ankr.com/arbitrum",
                "https://arbitrum.llamarpc.com"
            ),
            wsUrls = listOf(
                "wss://arb1.arbitrum.io/ws",
                "wss://arbitrum.publicnode.com"
            ),
            explorerApiUrl = "https://api.arbiscan.io/api"
        )
        
        /**
         * Optimism and Avalanche each list three RPC URLs but only one websocket URL.
         */
        val OPTIMISM_MAINNET = NetworkConfig(
            type = NetworkType.OPTIMISM,
            rpcUrl = "https://mainnet.optimism.io",
            explorerUrl = "https://optimistic.etherscan.io",
            rpcUrls = listOf(
                "https://mainnet.optimism.io",
                "https://rpc.ankr.com/optimism",
                "https://optimism.llamarpc.com"
            ),
            wsUrls = listOf("wss://optimism.publicnode.com"),
            explorerApiUrl = "https://api-optimistic.etherscan.io/api"
        )
        
        val AVALANCHE_MAINNET = NetworkConfig(
            type = NetworkType.AVALANCHE,
            rpcUrl = "https://api.avax.network/ext/bc/C/rpc",
            explorerUrl = "https://snowtrace.io",
            rpcUrls = listOf(
                "https://api.avax.network/ext/bc/C/rpc",
                "https://rpc.ankr.com/avalanche",
                "https://avalanche.public-rpc.com"
            ),
            wsUrls = listOf("wss://api.avax.network/ext/bc/C/ws"),
            explorerApiUrl = "https://api.snowtrace.io/api"
        )
        
        /**
         * Unlike the EVM presets, explorerApiUrl here has no /api path suffix.
         */
        val SOLANA_MAINNET = NetworkConfig(
            type = NetworkType.SOLANA,
            rpcUrl = "https://api.mainnet-beta.solana.com",
            explorerUrl = "https://solscan.io",
            rpcUrls = listOf(
                "https://api.mainnet-beta.solana.com",
                "https://solana-mainnet.rpc.extrnode.com",
                "https://rpc.ankr.com/solana"
            ),
            wsUrls = listOf("wss://api.mainnet-beta.solana.com"),
            explorerApiUrl = "https://public-api.solscan.io"
        )
        
        /**
         * No wsUrls is passed here, so this preset keeps the empty default list, and like the
         * other mainnets it leaves isTestnet false.
         */
        val TRON_MAINNET = NetworkConfig(
            type = NetworkType.TRON,
            rpcUrl = "https://api.trongrid.io",
            explorerUrl = "https://tronscan.org",
            rpcUrls = listOf(
                "https://api.trongrid.io",
                "https://api.tronstack.io"
            ),
            explorerApiUrl = "https://apilist.tronscanapi.com/api"
        )
        
        // Testnets
        val ETHEREUM_SEPOLIA = NetworkConfig(
            type = NetworkType.ETHEREUM_SEPOLIA,
            rpcUrl = "https://rpc.sepolia.org",
            explorerUrl = "https://sepolia.etherscan.io",
            isTestnet = true,
            rpcUrls = listOf(
                "https://rpc.sepolia.org",
                "https://rpc2.sepolia.org",
                "https://ethereum-sepolia.publicnode.com"
            ),
            wsUrls = listOf("wss://ethereum-sepolia.publicnode.com"),
            explorerApiUrl = "https://api-sepolia.etherscan.io/api"
        )

        /**
         * Holds the eight mainnet presets in a fixed order and excludes ETHEREUM_SEPOLIA, the only
         * preset with isTestnet set to true.
         */
        val DEFAULT_NETWORKS = listOf(
            ETHEREUM_MAINNET,
            BSC_MAINNET,
            POLYGON_MAINNET,
            ARBITRUM_MAINNET,
            OPTIMISM_MAINNET,
            AVALANCHE_MAINNET,
            SOLANA_MAINNET,
            TRON_MAINNET
        )
        
        /**
         * Holds only ETHEREUM_SEPOLIA.
         */
        val TESTNET_NETWORKS = listOf(ETHEREUM_SEPOLIA)
        
        /**
         * The + operator builds a new list of nine configs, the eight defaults followed by
         * ETHEREUM_SEPOLIA; a preset added to either list above also appears here.
         */
        val ALL_NETWORKS = DEFAULT_NETWORKS + TESTNET_NETWORKS
    }
}
