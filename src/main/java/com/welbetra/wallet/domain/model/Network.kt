/*
 * Lists the supported chains, each with a chain id, ticker symbol, display name and testnet flag,
 * and finds an entry by chain id or symbol, returning null when nothing matches.
 */
package com.welbetra.wallet.domain.model

/**
 * Supported blockchains
 */
enum class Network(val chainId: Int, val symbol: String, val displayName: String, val isTestnet: Boolean = false) {
    // Mainnet
    ETHEREUM(1, "ETH", "Ethereum"),
    SOLANA(101, "SOL", "Solana"),
    TRON(728126428, "TRX", "Tron"),

    // Testnets
    TRON_NILE(728126429, "TRX", "Tron Nile Testnet", isTestnet = true),
    TRON_SHASTA(728126430, "TRX", "Tron Shasta Testnet", isTestnet = true);

    companion object {
        fun fromChainId(chainId: Int): Network? = entries.find { it.chainId == chainId }
        /**
         * Symbol matching ignores case and takes the first entry in declaration order, so "trx"
         * yields TRON, never a testnet.
         */
        fun fromSymbol(symbol: String): Network? = entries.find { it.symbol.equals(symbol, ignoreCase = true) }
    }
}
