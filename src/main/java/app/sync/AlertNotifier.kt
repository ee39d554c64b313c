/*
 * Posts the wallet's transaction notifications and records which transaction hashes have been
 * notified. Construction registers two channels. Every show method passes through the private
 * show, which checks the Settings switch and the system permission, builds a high-priority
 * notification on the transaction channel that opens the app, and posts it under a fresh id.
 * markNotified only adds to the stored set; nothing in this class reads that set before showing a
 * notification.
 */
package app.sync

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.welbetra.wallet.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * The workers' notifications (Hilt "WalletNotificationManager"): transaction and price-alert
 * channels, the hashes already notified in [preferences], and the Settings switch.
 */
class AlertNotifier(val context: Context, prefs: SharedPreferences) {
    val preferences: SharedPreferences = prefs

    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Ids start at 4000 and go up by one per notification, so successive notifications stack
     * instead of replacing each other. A new instance starts again at 4000.
     */
    val nextId = AtomicInteger(4000)

    init {
        // On Android, creating a channel whose id already exists does not change its importance,
        // so later edits to these arguments do not reach existing installs.
        manager.createNotificationChannel(NotificationChannel("transaction_notifications", "Transactions", NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel("wallet_price_alerts", "Price Alerts", NotificationManager.IMPORTANCE_DEFAULT))
    }

    /** The Settings switch ("notifications_enabled" in "settings_prefs") and the system's permission. */
    fun canNotify(): Boolean =
        context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).getBoolean("notifications_enabled", true) &&
            NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent. If
     * the package has no launch intent, an empty Intent is used instead.
     */
    fun contentIntent(): PendingIntent = PendingIntent.getActivity(
        context, 0,
        (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    fun showConfirmation(hash: String, amount: String, tokenSymbol: String) =
        show("Transaction Confirmed", "$amount $tokenSymbol sent ($hash)")

    fun showFailure(hash: String, reason: String) = show("Transaction Failed", "$reason ($hash)")

    fun showIncomingNotification(amount: String, symbol: String, sender: String) =
        show("Transaction Received!", "+$amount $symbol from $sender")

    /**
     * The text argument becomes the title and the id becomes the body.
     */
    fun showStatusNotification(id: String, text: String) = show(text, id)

    fun markNotified(hash: String) {
        // A new set is built with plus instead of changing the returned set, because the set that
        // SharedPreferences returns must not be modified. Adding a hash that is already present
        // leaves the set unchanged.
        val notified = preferences.getStringSet("notified_transactions", emptySet()) ?: emptySet()
        preferences.edit().putStringSet("notified_transactions", notified + hash).apply()
    }

    private fun show(title: String, text: String) {
        // When notifications are disabled the call silently does nothing, and no id is used up.
        if (!canNotify()) return
        val notification = NotificationCompat.Builder(context, "transaction_notifications")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent())
            .build()
        // getAndIncrement keeps ids distinct even when several workers post at the same time.
        manager.notify(nextId.getAndIncrement(), notification)
    }
}
