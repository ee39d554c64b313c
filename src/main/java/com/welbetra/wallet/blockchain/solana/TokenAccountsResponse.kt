/*
 * Wraps a list of Solscan token accounts with a separate total count.
 */
package com.welbetra.wallet.blockchain.solana

data class TokenAccountsResponse(
    val accounts: List<SolscanTokenAccount>,
    val total: Int
)
