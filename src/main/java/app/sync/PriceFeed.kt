package app.sync

import java.math.BigDecimal

/** USD prices for the background price sync; implemented by wallet.market.data.PriceFeedClient. */
interface PriceFeed {
    suspend fun getPrices(coinIds: List<String>): Result<Map<String, BigDecimal>>

    suspend fun getPriceData(coinId: String): Result<PriceData>
}
