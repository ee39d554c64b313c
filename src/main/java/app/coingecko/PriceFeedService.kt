package app.coingecko

import java.math.BigDecimal

/** USD prices, 24h changes and charts of CoinGecko coins; implemented by [PriceFetcher]. */
interface PriceFeedService {
    suspend fun fetchPricesWithRetry(coinIds: List<String>, currency: String, includeChanges: Boolean): Map<String, CoinGeckoPriceData>

    suspend fun getMarketChart(coinId: String, days: Int): List<PricePoint>

    suspend fun getPriceChange(coinId: String): PriceChange?

    suspend fun getPrices(currency: String, coinIds: List<String>): Map<String, BigDecimal>
}
