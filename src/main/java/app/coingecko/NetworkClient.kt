package app.coingecko

import okhttp3.OkHttpClient

/** The HTTP client of the CoinGecko calls, spaced by [RateLimitInterceptor]. */
class NetworkClient {
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(RateLimitInterceptor())
        .build()
}
