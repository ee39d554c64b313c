/*
 * Passes token balances from getTokenBalances through without metadata; exceptions reach the
 * caller.
 */
package com.welbetra.wallet.blockchain.solana

suspend fun SolanaAdapter.rpcBalances(address: String): List<AdapterTokenBalance> {
    return getTokenBalances(address)
}
