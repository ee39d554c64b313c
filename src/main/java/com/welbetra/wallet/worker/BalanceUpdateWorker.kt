package com.welbetra.wallet.worker

import repository.WalletRepository
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data.transaction.BalanceCache
import app.data.transaction.CachedTokenBalance
import com.welbetra.wallet.R
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.presentation.MainActivity
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * ═══════════════════════════════════════════════════════════════════════════════════
 * BALANCE UPDATE WORKER - BALANCE CHANGE DETECTION
 * ═══════════════════════════════════════════════════════════════════════════════════
 * 
 * Balance-change-only notifications (no transaction parsing)
 * 
 * FLOW:
 * 1. Query the account balance
 * 2. Compare it with the cached balance
 * 3. Calculate delta: newBalance - cachedBalance
 * 4. Notify: "You received +X TRX" with new total
 * 5. Update cached balance
 */
@HiltWorker
class BalanceUpdateWorker @AssistedInject constructor(
    @Assisted val context: Context,
    @Assisted workerParams: WorkerParameters,
    val walletRepository: WalletRepository,
    val tronRpcClient: TronRpcClient,
    val balanceCacheManager: BalanceCache
) : CoroutineWorker(context, workerParams) {

    companion object {
        private const val TAG = "BalanceUpdateWorker"
        private const val NOTIFICATION_ID_BASE = 1001
        
        /**
         * Show notification for balance increase
         */
        @JvmStatic
        fun showBalanceNotification(worker: BalanceUpdateWorker, balanceDelta: BigDecimal, newBalance: BigDecimal) {
            // Settings' notifications switch holds here as for the service's notice of the same rise
            if (!worker.context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true)) return
            // The channel is built and registered on every notification. Registering an existing
            // id again does not reset importance or other settings the user has changed.
            val channelId = "balance_notifications"
            NotificationChannel(channelId, "Balance Updates", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Notifications for incoming transactions"
                enableLights(true)
                lightColor = Color.GREEN
                enableVibration(true)
                vibrationPattern = longArrayOf(0, 300, 200, 300)
            }.also { channel ->
                val notificationManager = worker.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }

            val intent = Intent(worker.context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or later.
            val pendingIntent = PendingIntent.getActivity(
                worker.context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )

            // This gives plain decimal text without trailing zeros. For example, 12.500 becomes
            // "12.5" and 1E+1 becomes "10".
            val deltaTrx = balanceDelta.stripTrailingZeros().toPlainString()
            val totalTrx = newBalance.stripTrailingZeros().toPlainString()

            val notification = NotificationCompat.Builder(worker.context, channelId)
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setLargeIcon(android.graphics.BitmapFactory.decodeResource(worker.context.resources, R.mipmap.ic_launcher))
                .setContentTitle("Transaction Received! 💰")
                .setContentText("+$deltaTrx TRX received")
                .setStyle(NotificationCompat.BigTextStyle()
                    .bigText("You received +$deltaTrx TRX\n\nNew balance: $totalTrx TRX")
                    .setBigContentTitle("Transaction Received! 💰"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setColor(worker.context.getColor(R.color.purple_500))
                .build()

            val notificationManager = worker.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // toInt keeps the low 32 bits, which may be negative, so the remainder lies in
            // -999..999 and the id in 2..2000. A post whose id matches an earlier one replaces it.
            val notificationId = NOTIFICATION_ID_BASE + (System.currentTimeMillis().toInt() % 1000)
            notificationManager.notify(notificationId, notification)
        }

        /**
         * Update cached TRX balance
         */
        @JvmStatic
        fun updateCachedTrxBalance(worker: BalanceUpdateWorker, newBalance: BigDecimal) {
            // With nothing cached, or no TRX entry yet, a zero TRX entry is added, so the new
            // balance is written and the next run compares against it rather than zero again.
            val tron = com.welbetra.wallet.domain.model.Network.TRON.chainId
            val cachedTokens = worker.balanceCacheManager.loadCached()?.tokens.orEmpty().let { tokens ->
                if (tokens.any { it.symbol == "TRX" && it.networkChainId == tron }) tokens
                else tokens + CachedTokenBalance("native_$tron", "TRX", "TRX", "0", "0", "0", 0.0, tron, null, "native", 6, 0L)
            }
            // Update only TRX token in cache
            val updatedTokens = cachedTokens.map { token ->
                if (token.symbol == "TRX" && token.networkChainId == tron) {
                    token.copy(
                        balance = newBalance.toPlainString(),
                        balanceUsd = rescaledUsd(token.balance, token.balanceUsd, newBalance),
                        cachedAt = System.currentTimeMillis()
                    )
                } else {
                    token
                }
            }
            // The total sums balanceUsd as stored on each entry. BigDecimal(String) throws
            // NumberFormatException on a non-numeric value, and that exception reaches the
            // per-account catch in doWork.
            val newTotalUsd = updatedTokens.fold(BigDecimal.ZERO) { acc, token -> 
                acc.add(BigDecimal(token.balanceUsd)) 
            }
            worker.balanceCacheManager.cacheBalances(updatedTokens, newTotalUsd)
        }

        /**
         * Scale the cached USD value by the change in balance, keeping the cached price
         */
        private fun rescaledUsd(oldBalance: String, oldUsd: String, newBalance: BigDecimal): String {
            val old = BigDecimal(oldBalance)
            if (old.signum() == 0) return oldUsd
            return BigDecimal(oldUsd).multiply(newBalance).divide(old, java.math.MathContext.DECIMAL64).toPlainString()
        }
    }
    
    /**
     * Checks the TRX balance of each account of the first wallet.
     * 
     * Flow:
     * 1. Load the wallet and its accounts
     * 2. For each account: query the current TRX balance
     * 3. Load the cached balance
     * 4. Detect balance change (cached balance vs new balance = delta)
     * 5. If delta > 0 (balance increased): send notification and update the cache
     */
    override suspend fun doWork(): Result {
        // The repository, RPC and cache calls all run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                Log.d(TAG, "Balance update worker started (SOTA.2)")

                // Get wallet and accounts
                val wallet = walletRepository.observeWallets().firstOrNull()?.firstOrNull()
                // Only the first wallet of the first emission is checked. An empty list or no
                // emission gives null and ends as success.
                if (wallet == null) {
                    Log.w(TAG, "No wallet found")
                    return@withContext Result.success()
                }

                // This sum is used only for the final log line.
                var totalDelta = BigDecimal.ZERO

                // Check each account
                wallet.accounts.forEach { account ->
                    try {
                        // Query current balance
                        val balanceResult = BigDecimal(tronRpcClient.getTrxBalance(account.address)).movePointLeft(6)

                        // Load cached TRX balance
                        val cachedData = balanceCacheManager.loadCached()
                        // The cache is reloaded for each account, so an update written for an
                        // earlier account changes the baseline for later ones. A missing cache
                        // counts as zero, so any positive balance is treated as an increase.
                        val cachedBalance = cachedData?.tokens?.find { it.symbol == "TRX" && it.networkChainId == com.welbetra.wallet.domain.model.Network.TRON.chainId }?.balance?.toBigDecimal() ?: BigDecimal.ZERO

                        // If balance increased, we got a transaction
                        if (balanceResult > cachedBalance) {
                            // For example, a cached 50 TRX and a new balance of 80 TRX give a
                            // delta of 30. That 30 is shown in the notification, and 80 is written
                            // to the cache.
                            val delta = balanceResult.subtract(cachedBalance)
                            totalDelta = totalDelta.add(delta)

                            Log.i(TAG, "Balance increased for ${account.address}:")
                            Log.i(TAG, "  Old: $cachedBalance TRX")
                            Log.i(TAG, "  New: $balanceResult TRX")
                            Log.i(TAG, "  Delta: +$delta TRX")

                            // Send notification for this account
                            showBalanceNotification(this@BalanceUpdateWorker, delta, balanceResult)

                            // Update cached balance for this account
                            updateCachedTrxBalance(this@BalanceUpdateWorker, balanceResult)
                        }
                    } catch (e: Exception) {
                        // Errors are caught per account, so one account's failure never stops the
                        // others or changes the result.
                        Log.e(TAG, "Error checking balance for account ${account.address}: ${e.message}")
                        // Continue to next account
                    }
                }

                // Worker completed
                if (totalDelta.compareTo(BigDecimal.ZERO) > 0) {
                    Log.i(TAG, "Total balance increase across accounts: +$totalDelta TRX")
                } else {
                    Log.d(TAG, "No balance changes detected")
                }
                Log.d(TAG, "Balance update worker completed")
                // The result is success even when every account failed.
                Result.success()

            } catch (e: Exception) {
                Log.e(TAG, "Balance update worker failed: ${e.message}")
                // This catch sees only failures outside the per-account loop, such as reading the
                // wallets.
                Result.retry()
            }
        }
    }
}
