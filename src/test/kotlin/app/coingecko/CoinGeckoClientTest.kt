package app.coingecko

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

class CoinGeckoClientTest {
    @Test
    fun dayChangeIsTakenFromThePriceADayAgo() {
        val prices = CoinGeckoClient(NetworkClient())
            .parseSimplePrices("""{"bitcoin":{"usd":210,"usd_24h_change":5}}""", "usd", true)
        // +5% on the day to 210 means it was 200: the change is 10, not 210 × 5%.
        assertEquals(0, BigDecimal("10").compareTo(prices.getValue("bitcoin").change24h))
    }
}
