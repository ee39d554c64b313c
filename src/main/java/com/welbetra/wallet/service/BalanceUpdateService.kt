/*
 * Keeps a foreground service running that polls TRX balances and posts a notification when one
 * rises. onCreate reads the settings preferences, registers two notification channels, enters the
 * foreground and then starts a loop on an IO scope that calls syncBalances every three minutes.
 * syncBalances refreshes the account list and passes the TRON mainnet and Nile accounts to
 * updateBalance. updateBalance compares the fetched balance with the cached TRX token, then either
 * notifies and updates the cache or only updates the cache. The scope and its loop live until
 * onDestroy cancels them.
 */
package com.welbetra.wallet.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.data.transaction.BalanceCache
import com.welbetra.wallet.R
import com.welbetra.wallet.blockchain.tron.TronRpcClient
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import service.GeneratedComponentService
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import repository.WalletRepository

/**
 * Background service that periodically syncs balances and shows notifications
 * when new incoming transactions are detected.
 *
 * Runs as a foreground service.
 */
@AndroidEntryPoint
class BalanceUpdateService : GeneratedComponentService() {

    /**
     * The service notification keeps one fixed ID, so posting it again replaces it, while each
     * transaction notification adds an offset to NOTIF_ID_TX_BASE.
     */
    companion object {
        private const val CHANNEL_ID = "balance_update_service"
        private const val TX_CHANNEL_ID = "transaction_notifications"
        private const val NOTIF_ID_SERVICE = 2001
        private const val NOTIF_ID_TX_BASE = 3000
    }

    @Inject lateinit var walletRepository: WalletRepository
    @Inject lateinit var tronRpcClient: TronRpcClient
    @Inject lateinit var balanceCacheManager: BalanceCache

    /**
     * SupervisorJob keeps a failing child coroutine from cancelling the whole scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var syncJob: Job? = null
    /**
     * Assigned in onCreate before startSync runs, so showIncomingNotification can always read it.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        preferences = getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
        createNotificationChannels()
        // Channels are created first because startForeground posts on CHANNEL_ID, which must
        // already exist.
        createForegroundNotification()
        startSync()
    }

    override fun onDestroy() {
        syncJob?.cancel()
        // Cancelling the scope also cancels any other coroutine launched in it; the loop ends at
        // its next delay or isActive check.
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun createNotificationChannels() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                "Balance Sync",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Background balance synchronization"
                setShowBadge(false)
            }
        )
        nm.createNotificationChannel(
            NotificationChannel(
                TX_CHANNEL_ID,
                "Transactions",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notifications for incoming transactions"
                enableLights(true)
                lightColor = android.graphics.Color.GREEN
                enableVibration(true)
                // The pattern alternates off and on times in milliseconds: no initial wait, 300
                // on, 200 off, 300 on.
                vibrationPattern = longArrayOf(0, 300, 200, 300)
            }
        )
    }

    private fun createForegroundNotification() {
        // Tapping the ongoing notification opens MainActivity; a mutability flag must be given
        // when targeting Android 12 or later.
        val openIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("EVO Wallet")
            .setContentText("Syncing balances...")
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true)
            .setContentIntent(openIntent)
            .setColor(0xFF6C5CE7.toInt())
            .build()
        // Uses the fixed ID, so this ongoing notification stays up for as long as the service
        // runs.
        startForeground(NOTIF_ID_SERVICE, notification)
    }

    private fun startSync() {
        syncJob = serviceScope.launch {
            while (isActive) {
                try {
                    syncBalances()
                } catch (e: Exception) {
                    // Silently retry on next cycle
                }
                // The wait follows every attempt, failed or not, so each cycle starts about three
                // minutes after the last one ended rather than on a fixed clock.
                delay(3 * 60_000L) // 3 minutes
            }
        }
    }

    private suspend fun syncBalances() {
        // If refreshAll returns null, this cycle does nothing and the loop waits for the next one.
        val chains = walletRepository.refreshAll() ?: return

        // Check TRON Mainnet
        val tronAccount = chains.accounts.find { it.network.chainId == Network.TRON.chainId }
        // Only the first account matching each chain ID is checked, and no other network is polled
        // here.
        if (tronAccount != null) {
            updateBalance(tronAccount.address, Network.TRON)
        }

        // Check TRON Nile
        val nileAccount = chains.accounts.find { it.network.chainId == Network.TRON_NILE.chainId }
        if (nileAccount != null) {
            updateBalance(nileAccount.address, Network.TRON_NILE)
        }
    }

    private fun updateBalance(address: String, network: Network) {
        // The previous balance comes from the cache, not from the last poll, so a missing cache or
        // token counts as zero.
        val cached = balanceCacheManager.loadCached()
        val cachedTrx = cached?.tokens?.find {
            it.symbol == "TRX" && it.networkChainId == network.chainId
        }
        val previousBalance = cachedTrx?.balance?.let { BigDecimal(it) } ?: BigDecimal.ZERO

        try {
            val url = tronRpcClient.getUrlForNetwork(network)
            val dto = tronRpcClient.getAccount(address, url)
            // balanceSun is converted to TRX by dividing by 1,000,000 to six places, e.g.
            // 12,345,678 becomes 12.345678; six places hold any whole sun count exactly.
            val newBalance = BigDecimal(BigInteger.valueOf(dto.balanceSun))
                .divide(BigDecimal("1000000"), 6, RoundingMode.DOWN)

            // A rise only notifies when the cached balance was above zero. E.g. cached 10 and new
            // 12.5 posts +2.5, while cached 0 and new 5 takes the else branch and is stored
            // silently.
            if (newBalance > previousBalance && previousBalance > BigDecimal.ZERO) {
                // New incoming transaction detected!
                val received = newBalance.subtract(previousBalance)
                showIncomingNotification(received, newBalance, network)
                // Runs even when notifications are turned off, so the same rise is not reported
                // again next cycle.
                updateCachedBalance(newBalance, network)
            } else if (newBalance != previousBalance) {
                // Balance changed but no incoming detected (e.g. outgoing)
                updateCachedBalance(newBalance, network)
            }
        } catch (_: Exception) {
            // Silently skip
        }
    }

    private fun showIncomingNotification(received: BigDecimal, newBalance: BigDecimal, network: Network) {
        // Defaults to true when the key was never written.
        if (!preferences.getBoolean("notifications_enabled", true)) return

        val openIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP closes any activities above an existing MainActivity instead of
                // stacking a new one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Mainnet shows e.g. "+2.5 TRX"; on a testnet the network's display name is appended in
        // parentheses.
        val networkSuffix = if (network.isTestnet) " (${network.displayName})" else ""
        // stripTrailingZeros plus toPlainString turns 2.500000 into 2.5 without exponent notation.
        val amtStr = received.stripTrailingZeros().toPlainString()
        val balStr = newBalance.stripTrailingZeros().toPlainString()

        val notif = NotificationCompat.Builder(this, TX_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            )
            .setContentTitle("Transaction Received!")
            .setContentText("+$amtStr TRX$networkSuffix")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("You received +$amtStr TRX$networkSuffix\n\nNew balance: $balStr TRX")
                    .setBigContentTitle("Transaction Received!")
            )
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setAutoCancel(true)
            .setContentIntent(openIntent)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setColor(0xFF6C5CE7.toInt())
            .build()

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The ID is NOTIF_ID_TX_BASE plus the current milliseconds modulo 10000, so it falls in
        // 3000 to 12999; a clock ending in 4321 gives 7321.
        nm.notify(
            NOTIF_ID_TX_BASE + (System.currentTimeMillis() % 10000).toInt(),
            notif
        )
    }

    private fun updateCachedBalance(newBalance: BigDecimal, network: Network) {
        // Without a cached snapshot there is nothing to patch, so the new balance is not stored.
        val cached = balanceCacheManager.loadCached() ?: return
        val updatedTokens = cached.tokens.map { token ->
            if (token.symbol == "TRX" &&
                token.networkChainId == network.chainId) {
                // Only this network's TRX token gets the new balance and a fresh timestamp; all
                // other tokens pass through unchanged.
                token.copy(
                    balance = newBalance.toPlainString(),
                    cachedAt = System.currentTimeMillis()
                )
            } else token
        }
        // The total is summed from each token's stored balanceUsd string; if one is not a number,
        // BigDecimal throws and updateBalance's catch drops the update.
        val totalUsd = updatedTokens.sumOf { BigDecimal(it.balanceUsd) }
        balanceCacheManager.cacheBalances(updatedTokens, totalUsd)
    }
}
