package wallet.market.data

import app.sync.PriceCache
import app.sync.PriceData
import java.util.concurrent.ConcurrentHashMap

/** In-memory prices of the coins the background sync tracks, kept for the next comparison. */
class PriceCacheImpl : PriceCache {
    val trackedCoins: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val allPrices: MutableMap<String, PriceData> = ConcurrentHashMap()
}
