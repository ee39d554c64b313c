/*
 * Fetches USD prices from CoinGecko's simple/price endpoint. getPrices asks for several coins at
 * once and keeps those that have a usd value. getPriceData asks for one coin with its day change
 * and market cap added to the query, and builds a CoinPrice from the answer. Both go through
 * simplePrices, which runs the blocking OkHttp call on the IO dispatcher and decodes the body as a
 * map from coin id to PriceData. runCatching turns any network, HTTP or parse error into a failed
 * Result.
 */
package wallet.market.data

import app.sync.PriceData as CoinPrice
import app.sync.PriceFeed
import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/** CoinGecko's simple/price endpoint in USD, read into the [PriceData] DTO. */
class PriceFeedClient : PriceFeed {
    private val client = OkHttpClient()

    /**
     * ignoreUnknownKeys lets decoding skip any fields of the response that PriceData does not
     * declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override suspend fun getPrices(coinIds: List<String>): Result<Map<String, BigDecimal>> = runCatching {
        // A coin absent from the response, or with a null usd, is dropped. For example, ids [a, b]
        // with only a priced give a one-entry map.
        simplePrices(coinIds, withDetails = false)
            .mapNotNull { (id, data) -> data.usd?.let { id to BigDecimal.valueOf(it) } }
            .toMap()
    }

    override suspend fun getPriceData(coinId: String): Result<CoinPrice> = runCatching {
        val data = simplePrices(listOf(coinId), withDetails = true)[coinId]
        // A coin with no price becomes an IOException, so the Result fails rather than holding a
        // price.
        val usd = data?.usd ?: throw IOException("No price for $coinId")
        CoinPrice(
            coinId = coinId,
            price = BigDecimal.valueOf(usd),
            change24h = (data.usd_24h_change ?: 0.0).toFloat(),
            marketCap = data.usd_market_cap?.let { BigDecimal.valueOf(it) },
        )
    }

    private suspend fun simplePrices(coinIds: List<String>, withDetails: Boolean): Map<String, PriceData> =
        withContext(Dispatchers.IO) {
            val url = "https://api.coingecko.com/api/v3/simple/price".toHttpUrl().newBuilder()
                .addQueryParameter("ids", coinIds.joinToString(","))
                .addQueryParameter("vs_currencies", "usd")
                .apply {
                    if (withDetails) {
                        addQueryParameter("include_24hr_change", "true")
                        addQueryParameter("include_market_cap", "true")
                    }
                }
                .build()
            val request = Request.Builder().url(url).header("Accept", "application/json").build()
            // use closes the response even when the status check or the decoding throws.
            client.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // Any non-2xx status fails with its code; a 429, for example, gives "CoinGecko
                // HTTP 429".
                if (!response.isSuccessful) throw IOException("CoinGecko HTTP ${response.code}")
                json.decodeFromString(MapSerializer(String.serializer(), PriceData.serializer()), body)
            }
        }
}
