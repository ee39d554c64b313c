/*
 * Holds an executed transaction's fee, SOL and token balances before and after, logs and compute
 * units used.
 */
package com.welbetra.wallet.blockchain.solana

/**
 * Мета-информация транзакции
 */
data class TransactionMeta(
    val err: String?,
    val fee: Long,
    val preBalances: List<Long>,
    val postBalances: List<Long>,
    val preTokenBalances: List<TokenBalanceInfo>,
    val postTokenBalances: List<TokenBalanceInfo>,
    val logMessages: List<String>,
    val computeUnitsConsumed: Long?
) {
    /**
     * Success depends on err alone; the fee and balances are not checked.
     */
    val isSuccess: Boolean get() = err == null
}
