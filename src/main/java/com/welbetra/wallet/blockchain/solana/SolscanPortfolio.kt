package com.welbetra.wallet.blockchain.solana

/**
 * Solscan portfolio of [address], or `null` when no Solscan API key is configured
 * or the call throws.
 */
suspend fun SolanaAdapter.solscanPortfolio(address: String): AccountPortfolio? {
    return try {
        // Without an API key, getAccountPortfolio is never called.
        if (!solscanClient.hasApiKey()) null else solscanClient.getAccountPortfolio(address)
    } catch (e: Exception) {
        null
    }
}
