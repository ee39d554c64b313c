/*
 * Fetches current prices for a list of coin IDs in one currency, with each list of at most 250 IDs
 * sent as one GET to the simple price endpoint. The response is closed by use, error statuses go
 * through the parent client's throwForStatus, and the body is parsed by parseSimplePrices with the
 * same currency and 24h flag as the query.
 */
package app.coingecko

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Fetches simple prices for multiple coins from CoinGecko.
 *
 * @property coinIds List of CoinGecko coin identifiers
 * @property vsCurrencies Target currency
 * @property client Parent client for HTTP and JSON
 * @property include24hChange Whether 24-hour change data is requested
 */
internal class SimplePriceBatchFetcher(
    private val coinIds: List<String>,
    private val vsCurrencies: String,
    private val client: CoinGeckoClient,
    private val include24hChange: Boolean
) {
    suspend fun fetch(): Map<String, CoinGeckoPriceData> {
        // An empty list returns at once without making a request.
        if (coinIds.isEmpty()) return emptyMap()

        // Requests with many coins are split into batches of 250
        if (coinIds.size > 250) {
            // Batches run one after another, each through a new fetcher that takes the
            // single-request path; for example, 600 IDs give batches of 250, 250 and 100, and the
            // three maps merge with a later batch winning on a repeated key. A failing batch
            // throws, and the results of earlier batches are lost.
            return coinIds.chunked(250).map { batch ->
                withContext(Dispatchers.IO) {
                    SimplePriceBatchFetcher(batch, vsCurrencies, client, include24hChange).fetch()
                }
            }.reduce { acc, map -> acc + map }
        }

        val url = "https://api.coingecko.com/api/v3/simple/price"
            .toHttpUrl()
            .newBuilder()
            .addQueryParameter("ids", coinIds.joinToString(","))
            .addQueryParameter("vs_currencies", vsCurrencies)
            .apply {
                // The change and last-updated parameters are sent only when the 24h flag is set.
                if (include24hChange) {
                    addQueryParameter("include_24hr_change", "true")
                    addQueryParameter("include_24hr_vol", "false")
                    addQueryParameter("include_last_updated_at", "true")
                }
            }
            .build()

        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()

        val response = try {
            client.httpClient.value.newCall(request).execute()
        } catch (e: IOException) {
            throw CoinGeckoException("Network error fetching prices: ${e.message}", e)
        }

        // use closes the response even when throwForStatus throws inside the block.
        return response.use { resp ->
            if (!resp.isSuccessful) {
                val body = try {
                    resp.body?.string().orEmpty()
                } catch (e: IOException) {
                    ""
                }
                client.throwForStatus(resp.code, body)
            }

            val body = try {
                resp.body?.string()
            } catch (e: IOException) {
                throw CoinGeckoException("Network error reading prices: ${e.message}", e)
            } ?: throw CoinGeckoException("Empty response body")

            try {
                client.parseSimplePrices(body, vsCurrencies, include24hChange)
            } catch (e: Exception) {
                throw CoinGeckoException("Failed to parse price response: ${e.message}", e)
            }
        }
    }
}
