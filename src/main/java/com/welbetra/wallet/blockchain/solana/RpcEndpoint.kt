/*
 * Describes one Solana JSON-RPC endpoint (its base URL, provider, access and rate settings, and
 * offered features) and derives from it the WebSocket URL and the keyed request URL. Both
 * derivations are pure string work on url, so an instance is immutable and can be shared. The
 * companion holds ready-made presets for mainnet, devnet, testnet and a local validator; vary one
 * with copy().
 */
package com.welbetra.wallet.blockchain.solana

/**
 * RPC Endpoint configuration
 */
data class RpcEndpoint(
    val name: String,
    val url: String,
    val provider: RpcProvider,
    val isPublic: Boolean = true,
    val rateLimit: Int? = null,
    val requiresApiKey: Boolean = false,
    val features: Set<RpcFeature> = emptySet()
) {
    /**
     * Get WebSocket URL for this endpoint
     */
    fun getWebSocketUrl(): String {
        return url
            .replace("https://", "wss://")
            .replace("http://", "ws://")
    }

    /**
     * Build URL with API key if needed
     */
    fun withApiKey(apiKey: String): String {
        // Only three providers get the key in the URL. Every other provider, including TRITON
        // whose presets set requiresApiKey, gets url back as is, and the key is dropped.
        return when (provider) {
            // The key goes into a query string after a slash: base "b" and key "k" give
            // "b/?api-key=k".
            RpcProvider.HELIUS -> "$url/?api-key=$apiKey"
            // The key is added as a path segment: "b" and "k" give "b/k".
            RpcProvider.QUICKNODE -> "$url/$apiKey"
            // The ALCHEMY presets end in "/v2", so their result is ".../v2/k".
            RpcProvider.ALCHEMY -> "$url/$apiKey"
            else -> url
        }
    }

    /**
     * Presets are shared singletons. rateLimit is set only on some public ones (40 or 30) and
     * stays null everywhere else. requiresApiKey is true exactly on the presets with isPublic =
     * false.
     */
    companion object {
        // Mainnet endpoints
        val SOLANA_MAINNET = RpcEndpoint(
            name = "Solana (Official)",
            url = "https://api.mainnet-beta.solana.com",
            provider = RpcProvider.SOLANA,
            isPublic = true,
            rateLimit = 40,
            features = setOf(RpcFeature.BASIC)
        )

        /**
         * This is the only preset that lists WEBHOOKS.
         */
        val HELIUS_MAINNET = RpcEndpoint(
            name = "Helius",
            url = "https://mainnet.helius-rpc.com",
            provider = RpcProvider.HELIUS,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC, RpcFeature.ENHANCED_TRANSACTIONS, RpcFeature.PRIORITY_FEES, RpcFeature.WEBHOOKS)
        )

        val QUICKNODE_MAINNET = RpcEndpoint(
            name = "QuickNode",
            url = "https://solana-mainnet.quiknode.pro",
            provider = RpcProvider.QUICKNODE,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC, RpcFeature.ENHANCED_TRANSACTIONS, RpcFeature.PRIORITY_FEES)
        )

        val ALCHEMY_MAINNET = RpcEndpoint(
            name = "Alchemy",
            url = "https://solana-mainnet.g.alchemy.com/v2",
            provider = RpcProvider.ALCHEMY,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC, RpcFeature.ENHANCED_TRANSACTIONS, RpcFeature.PRIORITY_FEES)
        )

        /**
         * This is the only preset with GEYSER, but withApiKey leaves its URL without a key.
         */
        val TRITON_MAINNET = RpcEndpoint(
            name = "Triton",
            url = "https://mainnet.triton.one",
            provider = RpcProvider.TRITON,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC, RpcFeature.GEYSER, RpcFeature.PRIORITY_FEES)
        )

        val ANKR_MAINNET = RpcEndpoint(
            name = "Ankr",
            url = "https://rpc.ankr.com/solana",
            provider = RpcProvider.ANKR,
            isPublic = true,
            rateLimit = 30,
            features = setOf(RpcFeature.BASIC)
        )

        /**
         * This one is public with no rateLimit, so the value is null.
         */
        val DRPC_MAINNET = RpcEndpoint(
            name = "dRPC",
            url = "https://solana.drpc.org",
            provider = RpcProvider.DRPC,
            isPublic = true,
            features = setOf(RpcFeature.BASIC)
        )

        val EXTRNODE_MAINNET = RpcEndpoint(
            name = "ExtrNode",
            url = "https://solana-mainnet.rpc.extrnode.com",
            provider = RpcProvider.EXTRNODE,
            isPublic = true,
            features = setOf(RpcFeature.BASIC)
        )

        // Devnet endpoints
        val SOLANA_DEVNET = RpcEndpoint(
            name = "Solana Devnet (Official)",
            url = "https://api.devnet.solana.com",
            provider = RpcProvider.SOLANA,
            isPublic = true,
            rateLimit = 40,
            features = setOf(RpcFeature.BASIC)
        )

        /**
         * It has the same feature set as the mainnet HELIUS preset, minus WEBHOOKS.
         */
        val HELIUS_DEVNET = RpcEndpoint(
            name = "Helius Devnet",
            url = "https://devnet.helius-rpc.com",
            provider = RpcProvider.HELIUS,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC, RpcFeature.ENHANCED_TRANSACTIONS, RpcFeature.PRIORITY_FEES)
        )

        /**
         * On devnet this provider lists only BASIC, while its mainnet preset also lists
         * ENHANCED_TRANSACTIONS and PRIORITY_FEES.
         */
        val QUICKNODE_DEVNET = RpcEndpoint(
            name = "QuickNode Devnet",
            url = "https://solana-devnet.quiknode.pro",
            provider = RpcProvider.QUICKNODE,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC)
        )

        val ALCHEMY_DEVNET = RpcEndpoint(
            name = "Alchemy Devnet",
            url = "https://solana-devnet.g.alchemy.com/v2",
            provider = RpcProvider.ALCHEMY,
            isPublic = false,
            requiresApiKey = true,
            features = setOf(RpcFeature.BASIC)
        )

        /**
         * It uses the same host as ANKR_MAINNET; only the path picks the cluster.
         */
        val ANKR_DEVNET = RpcEndpoint(
            name = "Ankr Devnet",
            url = "https://rpc.ankr.com/solana_devnet",
            provider = RpcProvider.ANKR,
            isPublic = true,
            rateLimit = 30,
            features = setOf(RpcFeature.BASIC)
        )

        // Testnet endpoints
        val SOLANA_TESTNET = RpcEndpoint(
            name = "Solana Testnet (Official)",
            url = "https://api.testnet.solana.com",
            provider = RpcProvider.SOLANA,
            isPublic = true,
            rateLimit = 40,
            features = setOf(RpcFeature.BASIC)
        )

        // Localnet
        val LOCALNET = RpcEndpoint(
            name = "Localnet",
            url = "http://127.0.0.1:8899",
            provider = RpcProvider.CUSTOM,
            isPublic = true,
            features = setOf(RpcFeature.BASIC)
        )
    }
}
