package com.welbetra.wallet.blockchain.common

/**
 * The chains NetworkConfig has presets for. Solana and Tron take the chain ids of
 * domain.model.Network.
 */
enum class NetworkType(val chainId: Long, val displayName: String, val symbol: String, val decimals: Int) {
    ETHEREUM(1, "Ethereum", "ETH", 18),
    BSC(56, "BNB Smart Chain", "BNB", 18),
    POLYGON(137, "Polygon", "MATIC", 18),
    ARBITRUM(42161, "Arbitrum One", "ETH", 18),
    OPTIMISM(10, "Optimism", "ETH", 18),
    AVALANCHE(43114, "Avalanche C-Chain", "AVAX", 18),
    SOLANA(101, "Solana", "SOL", 9),
    TRON(728126428, "Tron", "TRX", 6),
    ETHEREUM_SEPOLIA(11155111, "Sepolia", "ETH", 18)
}
