/*
 * Fetches an account's transactions from Solscan, giving null when no API key is set or the call
 * throws.
 */
package com.welbetra.wallet.blockchain.solana

import kotlin.ranges.coerceAtMost

private suspend fun SolanaAdapter.solscanResult(limit: Int, address: String, before: String?): AccountTransactionsResponse? = try {
    // The limit is capped, e.g. 100 becomes 40.
    if (solscanClient.hasApiKey()) solscanClient.getAccountTransactions(address, before, limit.coerceAtMost(40)) else null
} catch (e: Exception) {
    null
}
