package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.homeRefreshLoop(self: HomeViewModel) {
    while (isActive) {
        // Waits 30 seconds before each refresh, so the first update runs only after one full
        // interval.
        delay(30_000L)
        try {
            self.updatePortfolioPrices()
        } catch (e: Exception) {
            // A failed refresh is ignored; the next tick tries again
        }
    }
}
