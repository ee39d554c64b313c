/*
 * Builds one transaction's detail by querying the RPC client and Solscan concurrently, taking
 * slot, fee, status, logs and balances from RPC and only the recent blockhash and fallback block
 * time from Solscan.
 */
package com.welbetra.wallet.blockchain.solana

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Получение детальной информации о транзакции.
 */
suspend fun SolanaAdapter.getTransactionDetail(signature: String): TransactionDetail? = coroutineScope {
    val rpcTxDeferred = async { rpcClient.getTransaction(signature) }
    val solscanTxDeferred = async { solscanTransactionDetail(signature) }
    // Without an RPC record the result is null; Solscan data alone never produces a detail.
    val txInfo = rpcTxDeferred.await() ?: return@coroutineScope null
    val solscanTx = solscanTxDeferred.await()
    val slot = txInfo.slot
    val time = txInfo.blockTime ?: solscanTx?.blockTime
    val status = if (txInfo.isSuccess) TransactionRecordStatus.SUCCESS else TransactionRecordStatus.FAILED
    // A missing meta gives empty logs and balance lists and null compute units.
    TransactionDetail(signature = signature, slot = slot, blockTime = time, status = status, fee = txInfo.fee, recentBlockhash = solscanTx?.recentBlockhash, logMessages = txInfo.meta?.logMessages.orEmpty(), preBalances = txInfo.meta?.preBalances.orEmpty(), postBalances = txInfo.meta?.postBalances.orEmpty(), computeUnitsConsumed = txInfo.meta?.computeUnitsConsumed)
}
