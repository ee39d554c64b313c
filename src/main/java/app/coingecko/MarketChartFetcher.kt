/*
 * Fetches one coin's historical price series by building the market chart URL and running a
 * blocking GET on the parent client's lazily created OkHttp client. It then turns a failed status
 * into a CoinGeckoException through throwForStatus and hands the body to the client's parser.
 * Network, empty-body and parse failures are wrapped as CoinGeckoException too.
 */
package app.coingecko

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Fetches market chart data (historical prices) from CoinGecko.
 *
 * @property coinId CoinGecko coin identifier
 * @property vsCurrency Target currency
 * @property days Number of days of data
 * @property client Parent client for HTTP and JSON
 */
internal class MarketChartFetcher(
    private val coinId: String,
    private val vsCurrency: String,
    private val days: Int,
    private val client: CoinGeckoClient
) {
    fun fetch(): List<PricePoint> {
        val url = "https://api.coingecko.com/api/v3/coins/%s/market_chart"
            .format(coinId)
            .toHttpUrl()
            .newBuilder()
            .addQueryParameter("vs_currency", vsCurrency)
            .addQueryParameter("days", days.toString())
            .addQueryParameter("precision", "full")
            .build()

        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()

        val response = try {
            // This call blocks the calling thread; CoinGeckoClient.marketChart runs it on
            // Dispatchers.IO.
            client.httpClient.value.newCall(request).execute()
        } catch (e: IOException) {
            throw CoinGeckoException("Network error fetching market chart: ${e.message}", e)
        }

        if (!response.isSuccessful) {
            // A failed read of the error body falls back to an empty string, so the status code
            // still decides the message.
            val body = try {
                response.body?.string().orEmpty()
            } catch (e: IOException) {
                ""
            }
            response.close()
            // throwForStatus never returns, so the code below runs only for successful responses,
            // and it sits outside any try, so its exception is not wrapped again.
            client.throwForStatus(response.code, body)
        }

        val responseBody = try {
            response.body?.string()
        } catch (e: IOException) {
            throw CoinGeckoException("Network error reading market chart: ${e.message}", e)
        } ?: throw CoinGeckoException("Empty response body")

        return try {
            client.parseMarketChart(responseBody)
        } catch (e: Exception) {
            throw CoinGeckoException("Failed to parse market chart: ${e.message}", e)
        }
    }
}
