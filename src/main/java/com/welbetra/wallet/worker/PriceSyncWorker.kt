/*
 * Runs as a background job that reads the tracked coin list from the shared price cache, seeding
 * it with six default ids when empty, and fetches current prices for those coins. Each coin's
 * detailed data is then written back into the cache, but first compared with the cached entry so a
 * move of at least five percent posts a notification. A failed fetch, or any exception outside the
 * per-coin loop, goes to retryOrFail, which asks the scheduler to retry until runAttemptCount
 * reaches 3. Errors for a single coin are logged and skipped so the other coins still update.
 */
package com.welbetra.wallet.worker

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import androidx.hilt.work.HiltWorker
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import wallet.market.data.PriceCacheImpl
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs
import app.sync.AlertNotifier
import app.sync.PriceCache
import app.sync.PriceData
import app.sync.PriceFeed

/**
 * Background worker that fetches latest cryptocurrency prices
 * and updates the price cache.
 */
@HiltWorker
class PriceSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val priceFeedService: PriceFeed,
    private val priceCache: PriceCache,
    private val notificationManager: AlertNotifier
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        Log.d("PriceSyncWorker", "Starting price sync work")
        
        try {
            // The cast throws if the injected PriceCache is another implementation; the outer
            // catch then routes that to retryOrFail.
            val cache = priceCache as PriceCacheImpl
            val coinIds = cache.trackedCoins.toList()
                .ifEmpty {
                    Log.d("PriceSyncWorker", "No tracked coins, using defaults")
                    // The defaults are written into the cache so later runs find a non-empty list
                    // and skip this branch.
                    PriceSyncWorker.defaultCoinIds.forEach { cache.trackedCoins.add(it) }
                    PriceSyncWorker.defaultCoinIds
                }
            
            Log.d("PriceSyncWorker", "Fetching prices for ${coinIds.size} coins")
            val result = priceFeedService.getPrices(coinIds)
            
            if (result.isFailure) {
                Log.e("PriceSyncWorker", "Failed to fetch prices: ${result.exceptionOrNull()?.message}")
                // A failed fetch returns here without touching the cache, so cached prices stay as
                // they were.
                return retryOrFail()
            }
            
            val prices = result.getOrThrow()
            var alertsTriggered = 0
            
            // Each coin has its own try block, so one bad entry only loses that coin's update and
            // alert.
            prices.forEach { (coinId, price) ->
                try {
                    // Fall back to the bare price when no detailed data is available
                    val currentPrice = priceFeedService.getPriceData(coinId).getOrNull()
                        ?: PriceData(
                            coinId = coinId,
                            price = price
                        )
                    
                    // The old value must be read before the write below; reversing the order would
                    // compare the price with itself and never alert. A coin seen for the first
                    // time has no entry, so it is stored without an alert.
                    val previousPrice = cache.allPrices[coinId]
                    
                    if (previousPrice != null && isSignificantChange(previousPrice, currentPrice)) {
                        sendPriceAlert(coinId, currentPrice)
                        alertsTriggered++
                    }
                    
                    cache.allPrices[coinId] = currentPrice
                } catch (e: Exception) {
                    Log.w("PriceSyncWorker", "Error processing price for $coinId: ${e.message}")
                }
            }
            
            Log.d("PriceSyncWorker", "Price sync completed. Updated ${prices.size} prices, triggered $alertsTriggered alerts")
            // coins_updated is the size of the fetched map, so it also counts coins whose
            // processing threw in the loop.
            return Result.success(workDataOf(
                "coins_updated" to prices.size,
                "alerts_triggered" to alertsTriggered
            ))
        } catch (e: Exception) {
            Log.e("PriceSyncWorker", "Price sync failed: ${e.message}", e)
            return retryOrFail()
        }
    }
    
    private fun retryOrFail(): Result {
        // runAttemptCount starts at 0, so counts 0, 1 and 2 retry and the run with count 3 fails,
        // giving up to four runs in all.
        return if (runAttemptCount < 3) {
            Log.d("PriceSyncWorker", "Retrying price sync (attempt ${runAttemptCount + 1}/3)")
            Result.retry()
        } else {
            Log.e("PriceSyncWorker", "Max retry attempts reached, failing price sync")
            Result.failure(workDataOf("error" to "Failed to fetch prices after 3 attempts"))
        }
    }
    
    private fun sendPriceAlert(coinId: String, data: PriceData) {
        // Unknown ids fall back to their first five letters in upper case, e.g. "stellar" becomes
        // "STELL".
        val symbol = when (coinId.lowercase()) {
            "bitcoin" -> "BTC"
            "ethereum" -> "ETH"
            "binancecoin" -> "BNB"
            "solana" -> "SOL"
            "tether" -> "USDT"
            "ripple" -> "XRP"
            "cardano" -> "ADA"
            "dogecoin" -> "DOGE"
            "polkadot" -> "DOT"
            "usd-coin" -> "USDC"
            "tron" -> "TRX"
            "avalanche-2" -> "AVAX"
            "chainlink" -> "LINK"
            "polygon" -> "MATIC"
            "uniswap" -> "UNI"
            else -> coinId.uppercase().take(5)
        }
        
        val priceDisplay = data.price
        
        // doWork counts an alert even when this check blocks the notification, so alerts_triggered
        // counts detected moves, not posted notifications.
        if (notificationManager.canNotify()) {
            val notificationId = notificationManager.nextId.getAndIncrement()
            // A change of exactly zero is shown as up.
            val direction = if (data.change24h >= 0) "up" else "down"
            val arrow = if (data.change24h >= 0) "↑" else "↓"
            
            val formattedPrice = try {
                val format = NumberFormat.getCurrencyInstance(Locale.US)
                format.currency = Currency.getInstance("USD")
                // Prices under one dollar keep four decimals, e.g. 0.123456 shows as $0.1235,
                // while 1234.567 shows as $1,234.57.
                format.maximumFractionDigits = if (priceDisplay < BigDecimal("1")) {
                    4
                } else {
                    2
                }
                format.format(priceDisplay)
            } catch (e: Exception) {
                "$${priceDisplay.setScale(2, RoundingMode.HALF_UP)}"
            }
            
            // The sign is dropped because direction and arrow already carry it, e.g. -3.456
            // becomes "3.46%".
            val changePct = String.format(Locale.US, "%.2f%%", abs(data.change24h))
            
            val notification = NotificationCompat.Builder(notificationManager.context, "wallet_price_alerts")
                .setSmallIcon(android.R.drawable.ic_menu_sort_by_size)
                .setContentTitle("$symbol Price Alert")
                .setContentText("$symbol is $direction $changePct to $formattedPrice")
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText("$symbol $arrow $changePct\nCurrent price: $formattedPrice")
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true)
                .setGroup("com.welbetra.wallet.PRICE_ALERTS")
                .setContentIntent(notificationManager.contentIntent())
                .build()
            
            // Ids come from an incrementing counter, so each alert gets its own notification
            // instead of replacing the previous one.
            notificationManager.manager.notify(notificationId, notification)
        }
    }
    
    private fun isSignificantChange(oldPrice: PriceData, newPrice: PriceData): Boolean {
        val oldPriceValue = oldPrice.price
        // A zero old price would make the division below throw, so it never counts as significant.
        if (oldPriceValue.signum() == 0) return false
        // With old 100 and new 94.5, this gives (94.5 - 100) / 100 * 100 = -5.5, whose absolute
        // value passes the threshold. A new price of 104 gives 4 and sends no alert.
        val changePercent = (newPrice.price - oldPriceValue).divide(oldPriceValue, MathContext.DECIMAL64) * BigDecimal(100)
        return changePercent.abs().toFloat() >= 5.0f // 5% change threshold for alerts
    }
    
    companion object {
        /**
         * Used only when the cache tracks no coins, and copied into it at that point.
         */
        val defaultCoinIds = listOf(
            "bitcoin",
            "ethereum",
            "tether",
            "binancecoin",
            "solana",
            "tron"
        )
    }
}
