/*
 * Pairs a list of transaction summaries with a hasNext flag.
 */
package com.welbetra.wallet.blockchain.solana

data class AccountTransactionsResponse(
    val transactions: List<SolscanTransactionSummary>,
    val hasNext: Boolean
)
