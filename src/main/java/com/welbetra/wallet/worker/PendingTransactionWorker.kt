/*
 * Watches one submitted transaction in a background WorkManager job until the network reports a
 * final status, then posts a user notification and returns a result carrying the status and the
 * hash. doWork checks the "tx_hash" and "network" input, then hands off to pollTransactionStatus,
 * which queries the repository up to 20 times within one run, with growing delays between queries.
 * If polling ends without a final status, or doWork catches an error, the job asks WorkManager to
 * retry until runAttemptCount reaches 5. Both notification helpers skip a hash already in the
 * notifier's "notified_transactions" preference set, and call markNotified after showing.
 */
package com.welbetra.wallet.worker

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.domain.model.TransactionStatus
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import app.sync.AlertNotifier
import repository.TransactionRepository
import java.math.BigDecimal

/**
 * Hilt supplies the context and params from WorkManager, and injects the repository and the
 * notifier.
 */
@HiltWorker
class PendingTransactionWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val transactionRepository: TransactionRepository,
    private val notificationManager: AlertNotifier
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val txHash = inputData.getString("tx_hash")
        val networkName = inputData.getString("network")

        if (txHash.isNullOrBlank()) {
            Log.e("PendingTxWorker", "Transaction hash is missing")
            return Result.failure(workDataOf("error" to "Transaction hash is required"))
        }

        if (networkName.isNullOrBlank()) {
            Log.e("PendingTxWorker", "Network is missing")
            return Result.failure(workDataOf("error" to "Network is required"))
        }

        // An unknown name fails at once rather than retrying, because the same input would fail on
        // every run.
        val network = try {
            Network.valueOf(networkName)
        } catch (e: IllegalArgumentException) {
            Log.e("PendingTxWorker", "Invalid network: $networkName")
            return Result.failure(workDataOf("error" to "Invalid network: $networkName"))
        }

        // runAttemptCount starts at 0, so the logged attempt number starts at 1.
        Log.d("PendingTxWorker", "Monitoring transaction $txHash on $network (attempt ${runAttemptCount + 1})")

        return try {
            val result = pollTransactionStatus(txHash, network)
            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("PendingTxWorker", "Error monitoring transaction: ${e.message}", e)
            
            // Attempts 0 through 4 retry, so the worker runs at most six times before giving up.
            // This give-up path notifies directly, without the helpers' already-notified check.
            if (runAttemptCount < 5) {
                Result.retry()
            } else {
                notificationManager.showFailure(
                    hash = shortenHash(txHash),
                    reason = "Unable to verify transaction status"
                )
                Result.failure(
                    workDataOf(
                        "status" to "error",
                        "tx_hash" to txHash,
                        "error" to (e.message ?: "Unknown error")
                    )
                )
            }
        }
    }

    private suspend fun pollTransactionStatus(
        txHash: String, 
        network: Network
    ): Result {
        // The delays run 5000, 7500, 11250, 16875, 25312, 37968 and 56952 ms, then 60000 ms for
        // the remaining 13 polls. That is about 941 seconds per run, since a delay also follows
        // the last poll.
        var intervalMs = 5000L
        var attempts = 0
        val maxAttempts = 20

        while (attempts < maxAttempts) {
            try {
                Log.d("PendingTxWorker", "Polling transaction $txHash (poll attempt ${attempts + 1})")
                
                val statusResult = transactionRepository.checkStatus(txHash, network)
                
                // A failed lookup and a missing transaction both reach the run block below and
                // keep polling.
                statusResult.getOrNull()?.let { transaction ->
                    when (transaction.status) {
                        TransactionStatus.CONFIRMED -> {
                            Log.d("PendingTxWorker", "Transaction $txHash confirmed")
                            
                            showConfirmationNotification(transaction, txHash)
                            
                            // This return leaves pollTransactionStatus from inside the inline let,
                            // ending the loop. A missing block number is reported as 0.
                            return Result.success(
                                workDataOf(
                                    "status" to "confirmed",
                                    "tx_hash" to txHash,
                                    "block_number" to (transaction.blockNumber ?: 0L)
                                )
                            )
                        }
                        
                        TransactionStatus.FAILED -> {
                            Log.d("PendingTxWorker", "Transaction $txHash failed")
                            
                            showFailureNotification(txHash, "Transaction was rejected by the network")
                            
                            // Final statuses return failure rather than retry, so WorkManager does
                            // not rerun the job.
                            return Result.failure(
                                workDataOf(
                                    "status" to "failed",
                                    "tx_hash" to txHash,
                                    "error" to "Transaction failed"
                                )
                            )
                        }
                        
                        TransactionStatus.CANCELLED -> {
                            Log.d("PendingTxWorker", "Transaction $txHash cancelled")
                            
                            showFailureNotification(txHash, "Transaction was cancelled")
                            
                            return Result.failure(
                                workDataOf(
                                    "status" to "cancelled",
                                    "tx_hash" to txHash,
                                    "error" to "Transaction cancelled"
                                )
                            )
                        }
                        
                        // Falls through to the delay and the next poll.
                        TransactionStatus.PENDING -> {
                            Log.d("PendingTxWorker", "Transaction $txHash still pending")
                        }
                    }
                } ?: run {
                    Log.d("PendingTxWorker", "Transaction $txHash not found yet, continuing to poll")
                }
            } catch (e: Exception) {
                Log.w("PendingTxWorker", "Error polling transaction: ${e.message}")
            }

            delay(intervalMs)
            
            intervalMs = (intervalMs * 1.5).toLong()
                .coerceAtMost(60000L) // Cap at 1 minute
            
            attempts++
        }

        Log.w("PendingTxWorker", "Max poll attempts reached for transaction $txHash")
        
        // Uses the same attempt limit as doWork, so a transaction that stays pending is polled for
        // at most six runs.
        return if (runAttemptCount < 5) {
            Result.retry()
        } else {
            Log.w("PendingTxWorker", "Transaction monitoring timed out for $txHash")
            // A timeout ends without any notification.
            Result.failure(
                workDataOf(
                    "status" to "timeout",
                    "tx_hash" to txHash,
                    "error" to "Transaction monitoring timed out"
                )
            )
        }
    }

    private fun showConfirmationNotification(transaction: Transaction, txHash: String) {
        val prefs = notificationManager.preferences
        val notifiedTransactions = prefs.getStringSet("notified_transactions", emptySet()) ?: emptySet()
        
        if (txHash in notifiedTransactions) {
            Log.d("PendingTxWorker", "Transaction $txHash already notified, skipping")
            return
        }
        
        // An amount passed in the input wins; otherwise the raw integer amount is scaled by the
        // token's decimals. For example, 1500000 with 6 decimals gives "1.5". Dividing by a power
        // of ten always terminates, so divide needs no rounding mode. toPlainString keeps
        // 100000000 with 6 decimals as "100" instead of "1E+2" after stripTrailingZeros.
        val amount = inputData.getString("amount")
            ?: BigDecimal(transaction.amount)
                .divide(BigDecimal.TEN.pow(transaction.token.decimals))
                .stripTrailingZeros()
                .toPlainString()
        val symbol = inputData.getString("symbol") 
            ?: transaction.token.symbol

        notificationManager.showConfirmation(
            hash = shortenHash(txHash),
            amount = amount,
            tokenSymbol = symbol
        )
        // Marked only after showing, so a repeat run finds the hash and skips it.
        notificationManager.markNotified(txHash)
    }

    private fun showFailureNotification(txHash: String, reason: String) {
        val prefs = notificationManager.preferences
        val notifiedTransactions = prefs.getStringSet("notified_transactions", emptySet()) ?: emptySet()
        
        if (txHash in notifiedTransactions) {
            Log.d("PendingTxWorker", "Transaction $txHash already notified, skipping failure notification")
            return
        }
        
        notificationManager.showFailure(
            hash = shortenHash(txHash),
            reason = reason
        )
        notificationManager.markNotified(txHash)
    }

    companion object {
        /**
         * A hash longer than 16 characters keeps its first 10 and last 6, so a 66-character hash
         * becomes 19 characters. Shorter hashes are returned unchanged.
         */
        private fun shortenHash(hash: String): String {
            return if (hash.length > 16) {
                "${hash.take(10)}...${hash.takeLast(6)}"
            } else {
                hash
            }
        }
    }
}
