package com.welbetra.wallet.blockchain.solana

/**
 * Solscan details of the transaction [signature], or `null` when no Solscan API key
 * is configured or the call throws.
 */
suspend fun SolanaAdapter.solscanTransactionDetail(signature: String): SolscanTransaction? {
    return try {
        // Without an API key, null is returned before getTransactionDetail is ever called.
        if (!solscanClient.hasApiKey()) null else solscanClient.getTransactionDetail(signature)
    } catch (e: Exception) {
        null
    }
}
