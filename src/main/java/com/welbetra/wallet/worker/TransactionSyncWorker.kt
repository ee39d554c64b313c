/*
 * Background job that refreshes the transaction history of every account in every wallet and
 * raises notifications from the result. doWork takes one snapshot of the wallet list. For each
 * account it runs three steps in order: refreshHistory, then notifyIncomingTransactions, then
 * updatePendingTransactions. Both helpers skip any id already in the "notified_transactions"
 * string set read from the notifier's preferences, and they call markNotified after each
 * notification. Errors for one account only set a flag, and that flag drives retries.
 */
package com.welbetra.wallet.worker

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.TransactionStatus
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.wallet.repository.TransactionRepositoryImpl
import app.wallet.repository.WalletRepositoryImpl
import kotlinx.coroutines.flow.first as awaitFirst
import app.sync.AlertNotifier
import repository.TransactionRepository
import repository.WalletRepository
import java.util.concurrent.TimeUnit

/**
 * Hilt supplies the context and WorkerParameters when WorkManager creates the worker. The two
 * repositories and the notifier come from the dependency graph.
 */
@HiltWorker
class TransactionSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val transactionRepository: TransactionRepository,
    private val walletRepository: WalletRepository,
    private val notificationManager: AlertNotifier
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Log.d("TransactionSyncWorker", "Starting transaction sync work")
        return try {
            // Get current wallet info
            val wallets = (walletRepository as WalletRepositoryImpl).observeWallets().awaitFirst()
            // With no wallets the job reports success, so nothing is retried.
            if (wallets.isEmpty()) {
                Log.d("TransactionSyncWorker", "No wallets found, skipping sync")
                return Result.success()
            }

            // Shared by every account iteration. Any failure for any account turns the whole run
            // into a retry candidate.
            var hasErrors = false
            wallets.forEach { wallet ->
                wallet.accounts.forEach { account ->
                    try {
                        Log.d("TransactionSyncWorker", "Syncing transactions for ${account.address} on ${account.network}")
                        // Runs before the two notification steps, so they read history after the
                        // refresh attempt has finished.
                        val result = (transactionRepository as TransactionRepositoryImpl).refreshHistory(
                            address = account.address,
                            network = account.network
                        )
                        
                        // A failed refresh only sets the flag. The notification steps below still
                        // run on whatever history is stored.
                        result.onFailure { error ->
                            Log.w("TransactionSyncWorker", "Failed to refresh history for ${account.address}: ${error.message}")
                            hasErrors = true
                        }
                        
                        // Send notifications for incoming transactions
                        notifyIncomingTransactions(address = account.address, network = account.network)
                        
                        // Send notifications for pending transaction status updates
                        updatePendingTransactions(address = account.address, network = account.network)
                    } catch (e: Exception) {
                        // Catching here lets the remaining accounts still sync after one account
                        // throws.
                        Log.e("TransactionSyncWorker", "Error syncing transactions for ${account.address}: ${e.message}")
                        hasErrors = true
                    }
                }
            }

            // runAttemptCount starts at 0, so runs 0, 1 and 2 may retry. On run 3, errors are
            // ignored and the job reports success.
            if (hasErrors && runAttemptCount < 3) {
                Log.w("TransactionSyncWorker", "Transaction sync completed with errors, will retry")
                Result.retry()
            } else {
                Log.d("TransactionSyncWorker", "Transaction sync completed successfully")
                Result.success()
            }
        } catch (e: Exception) {
            Log.e("TransactionSyncWorker", "Transaction sync failed: ${e.message}", e)
            // This catch handles failures outside the per-account loop, such as reading the wallet
            // list. It uses the same three-run limit, but ends in failure rather than success.
            if (runAttemptCount < 3) {
                Log.d("TransactionSyncWorker", "Retrying transaction sync (attempt ${runAttemptCount + 1}/3)")
                Result.retry()
            } else {
                Log.e("TransactionSyncWorker", "Max retry attempts reached, failing transaction sync")
                Result.failure()
            }
        }
    }

    private suspend fun notifyIncomingTransactions(address: String, network: Network) {
        try {
            // Takes only the first emission, a snapshot, rather than collecting the flow.
            val transactions = transactionRepository.observeWalletByAddress(address, network).awaitFirst()
            // With now at 1,000,000 ms the cutoff is 700,000. A transaction stamped exactly
            // 700,000 fails the strict comparison below.
            val cutoffTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5) // Transactions from last 5 minutes
            
            // All four conditions must hold. The address test is a substring match on toAddress,
            // and the notified set is re-read for every transaction.
            transactions.filter { tx ->
                // Only check for confirmed transactions that are incoming
                tx.toAddress.contains(address) && 
                tx.timestamp > cutoffTime &&
                tx.status == TransactionStatus.CONFIRMED &&
                // Check if we haven't notified about this transaction yet
                !(notificationManager.preferences.getStringSet("notified_transactions", emptySet()) ?: emptySet()).contains(tx.id)
            }.forEach { tx ->
                val amount = tx.amount.toBigDecimal()
                    .divide(java.math.BigDecimal.TEN.pow(tx.token.decimals))
                    .stripTrailingZeros()
                    .toPlainString()
                
                // A 42-character sender is shown as its first 6 characters, "...", and its last 4.
                // Anything of 12 characters or fewer is shown whole.
                val sender = tx.fromAddress.let { addr ->
                    if (addr.length > 12) "${addr.take(6)}...${addr.takeLast(4)}" else addr
                }
                
                // The amount is the raw integer scaled down by the token's decimals. For example,
                // 1500000 with 6 decimals becomes "1.5" after trailing zeros are stripped.
                notificationManager.showIncomingNotification(amount, tx.token.symbol, sender)
                // Marked only after showing, so a throw in showIncomingNotification leaves the id
                // unmarked for the next run.
                notificationManager.markNotified(tx.id)
                
                Log.d("TransactionSyncWorker", "Sent notification for incoming tx: ${tx.id}")
            }
        } catch (e: Exception) {
            // Swallowed here, so problems in this step never set hasErrors in doWork.
            Log.w("TransactionSyncWorker", "Error checking incoming transactions: ${e.message}")
        }
    }

    private suspend fun updatePendingTransactions(address: String, network: Network) {
        try {
            // Reads the same stored history again, including any ids just marked by
            // notifyIncomingTransactions.
            val transactions = (transactionRepository as TransactionRepositoryImpl).observeWalletByAddress(address, network).awaitFirst() // This will get transactions
            
            transactions.forEach { tx ->
                try {
                    // Check if transaction status has changed and send appropriate notification
                    val alreadyNotified = (notificationManager.preferences.getStringSet("notified_transactions", emptySet()) ?: emptySet()).contains(tx.id)
                    
                    // Only transactions not yet notified cost a checkStatus call.
                    if (!alreadyNotified) {
                        // A failed result becomes null below and the transaction is skipped
                        // without logging.
                        val result = (transactionRepository as TransactionRepositoryImpl).checkStatus(tx.id, network)
                        
                        // Notifies only when the checked status differs from the stored one and is
                        // CONFIRMED, FAILED or CANCELLED.
                        result.getOrNull()?.let { updatedTx ->
                            if (updatedTx.status != tx.status) {
                                // Status has changed, send notification
                                when (updatedTx.status) {
                                    TransactionStatus.CONFIRMED -> {
                                        // The amount comes from the stored tx, not updatedTx, and
                                        // uses the same decimal scaling as incoming notifications.
                                        val amount = tx.amount.toBigDecimal()
                                            .divide(java.math.BigDecimal.TEN.pow(tx.token.decimals))
                                            .stripTrailingZeros()
                                            .toPlainString()
                                        notificationManager.showConfirmation(tx.id, amount, tx.token.symbol)
                                        notificationManager.markNotified(tx.id)
                                        Log.d("TransactionSyncWorker", "Sent confirmation notification for tx: ${tx.id}")
                                    }
                                    TransactionStatus.FAILED -> {
                                        // Failed and cancelled notifications carry only a fixed
                                        // message, with no amount or token.
                                        notificationManager.showStatusNotification(tx.id, "Transaction failed")
                                        notificationManager.markNotified(tx.id)
                                        Log.d("TransactionSyncWorker", "Sent failure notification for tx: ${tx.id}")
                                    }
                                    TransactionStatus.CANCELLED -> {
                                        notificationManager.showStatusNotification(tx.id, "Transaction cancelled")
                                        notificationManager.markNotified(tx.id)
                                        Log.d("TransactionSyncWorker", "Sent cancellation notification for tx: ${tx.id}")
                                    }
                                    else -> {
                                        // No notification for other statuses
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Per-transaction catch, so one bad status check does not stop the rest of the
                    // list.
                    Log.w("TransactionSyncWorker", "Error updating pending tx ${tx.id}: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Reached only if reading the history itself throws. As with the incoming step, it
            // does not affect doWork's result.
            Log.w("TransactionSyncWorker", "Error updating pending transactions: ${e.message}")
        }
    }
}
