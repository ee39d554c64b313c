package app.coingecko

import java.math.BigDecimal
import java.math.MathContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.OkHttpClient

/**
 * CoinGecko API client.
 *
 * @property networkClient Provides the HTTP client used for requests
 */
class CoinGeckoClient internal constructor(private val networkClient: NetworkClient) {

    /**
     * Lazily created OkHttp client.
     */
    internal val httpClient: Lazy<OkHttpClient> = lazy { networkClient.client }

    internal val json = Json(builderAction = JsonConfigurator)

    /**
     * Returns price data for the specified coins in the target currency.
     *
     * @param coinGeckoIds List of CoinGecko coin identifiers
     * @param vsCurrency Target currency (e.g., "usd", "eur")
     * @param include24hChange Include 24-hour price change data
     * @return Map of coin ID to price data
     * @throws CoinGeckoException if the API request fails
     */
    internal suspend fun simplePrices(
        coinGeckoIds: List<String>,
        vsCurrency: String,
        include24hChange: Boolean = true
    ): Map<String, CoinGeckoPriceData> =
        withContext(Dispatchers.IO) {
            SimplePriceBatchFetcher(coinGeckoIds, vsCurrency, this@CoinGeckoClient, include24hChange).fetch()
        }

    /**
     * Returns historical market chart data for a coin.
     *
     * @param coinGeckoId CoinGecko coin identifier
     * @param vsCurrency Target currency
     * @param days Number of days of data
     * @return List of price points
     * @throws CoinGeckoException if the API request fails
     */
    internal suspend fun marketChart(coinGeckoId: String, vsCurrency: String, days: Int): List<PricePoint> =
        withContext(Dispatchers.IO) {
            MarketChartFetcher(coinGeckoId, vsCurrency, days, this@CoinGeckoClient).fetch()
        }

    /**
     * Throws a [CoinGeckoException] describing a failed HTTP response.
     */
    internal fun throwForStatus(statusCode: Int, body: String): Nothing {
        // 404, 429 and 503 get fixed messages. Other codes use the body's "error" field, then
        // "Unknown error", or the raw body if it is not a JSON object.
        val message = when (statusCode) {
            404 -> "Coin not found."
            429 -> "Rate limit exceeded. Please wait before making more requests."
            503 -> "CoinGecko service temporarily unavailable."
            else -> try {
                json.parseToJsonElement(body).jsonObject["error"]?.jsonPrimitive?.content
                    ?: "Unknown error: $statusCode"
            } catch (e: Exception) {
                "HTTP error $statusCode: $body"
            }
        }
        // statusCode lets callers tell cases such as rate limiting (429) apart from other
        // failures.
        throw CoinGeckoException(message, statusCode = statusCode)
    }

    /**
     * Parses the "prices" array of a market chart response, skipping malformed entries.
     */
    internal fun parseMarketChart(body: String): List<PricePoint> {
        val root = json.parseToJsonElement(body).jsonObject
        // A response without "prices" yields an empty list rather than an error.
        val arr = root["prices"]?.jsonArray ?: return emptyList()
        return arr.mapNotNull { element ->
            val pair = element.jsonArray
            // Each entry is expected as [timestamp, price]. Shorter entries and non-numeric values
            // are dropped, while a non-array entry throws.
            if (pair.size >= 2) {
                val ts = pair[0].jsonPrimitive.longOrNull ?: return@mapNotNull null
                // The price passes through Double, and BigDecimal.valueOf keeps the double's
                // shortest decimal form, so 0.1 stays 0.1.
                val value = pair[1].jsonPrimitive.content.toDoubleOrNull()
                    ?.let { BigDecimal.valueOf(it) } ?: return@mapNotNull null
                PricePoint(ts, value)
            } else null
        }
    }

    /**
     * Parses a simple price response into price data keyed by coin ID.
     * Entries without a valid price are skipped.
     */
    internal fun parseSimplePrices(
        body: String,
        vsCurrency: String,
        include24h: Boolean
    ): Map<String, CoinGeckoPriceData> {
        val root = json.parseToJsonElement(body)
        val map = mutableMapOf<String, CoinGeckoPriceData>()
        (root as? JsonObject)?.forEach { (id, element) ->
            val obj = element as? JsonObject ?: return@forEach
            val price = obj[vsCurrency]?.jsonPrimitive?.content?.toDoubleOrNull()?.let { BigDecimal.valueOf(it) } ?: return@forEach
            // The change key is the currency plus "_24h_change", for example "usd_24h_change".
            val changePct = if (include24h) obj["${vsCurrency}_24h_change"]?.jsonPrimitive?.content?.toDoubleOrNull()?.let { BigDecimal.valueOf(it) } else null
            val lastUpdated = obj["last_updated_at"]?.jsonPrimitive?.longOrNull
            // The percentage is kept only for a positive price.
            val changePercent = if (changePct != null && price > BigDecimal.ZERO) changePct else null
            val change = if (changePct != null) {
                // The percent is taken on the price 24h ago, so the absolute change is
                // price × percent / (100 + percent): 210 after +5% gives 210 × 5 / 105 = 10.
                price.multiply(changePct).divide(BigDecimal(100).add(changePct), MathContext.DECIMAL64)
            } else null
            map[id] = CoinGeckoPriceData(price, change, changePercent, lastUpdated)
        }
        return map
    }
}
