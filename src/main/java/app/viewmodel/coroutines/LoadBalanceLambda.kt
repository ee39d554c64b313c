/*
 * Fetches a market chart for the given address and network id from the view model's price feed
 * service and returns it unchanged.
 */
package app.viewmodel.coroutines

import app.coingecko.PriceFetcher
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

class LoadBalanceLambda(
        private val viewModel: HomeViewModel,
        private val address: String,
        private val networkId: Int
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return (viewModel.priceFeedService as PriceFetcher).getMarketChart(address, networkId)
    }
}
