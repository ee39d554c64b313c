/*
 * Starts the stub servers before each test and sets solana's price to 210 through the stub's admin
 * call. Then a PriceFetcher on a fresh CoinGeckoClient must report that price, a day change
 * measured from the day-old price, and a 7-day chart that ends at the new price.
 */
package app.coingecko

import com.welbetra.wallet.Stubs
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's price client (PriceFetcher on CoinGeckoClient) against the local CoinGecko (stubs/coingecko.js). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CoinGeckoServersTest {
    @Before
    fun up() = Stubs.start()

    @Test
    fun movedPriceShowsWithItsDayChangeAndChart() = runBlocking<Unit> {
        // stubs/coingecko.json: solana was 199.85 USD a day before the server started, flat since 204.42.
        Stubs.admin("price", "solana", "210")
        val prices = PriceFetcher(CoinGeckoClient(NetworkClient()), PriceCache())

        val change = prices.getPriceChange("solana")!!
        assertEquals(0, BigDecimal("210").compareTo(change.price))
        // The day change is measured from 199.85: (210 − 199.85) / 199.85 ≈ 5.08 %, checked to
        // within 0.01.
        assertEquals(5.08, change.changePercent24h.toDouble(), 0.01)

        val chart = prices.getMarketChart("solana", 7)
        // 168 or 169 points, that is 7 × 24 with one to spare.
        assertTrue(chart.size in 168..169)
        assertEquals(0, BigDecimal("210").compareTo(chart.last().price))
        // The first point must lie about seven days (7 × 86,400,000 ms) before now, to within
        // 3,600,000 ms.
        assertEquals((System.currentTimeMillis() - 7 * 86_400_000L).toDouble(), chart.first().timestamp.toDouble(), 3_600_000.0)
    }
}
