/*
 * Waits 30 seconds, then refreshes balances, repeating while the given scope stays active; a
 * failed refresh is logged and the loop carries on.
 */
package app.viewmodel.coroutines

import android.util.Log
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun HomeViewModel.runBalanceRefreshLoop(scope: CoroutineScope) {
    while (scope.isActive) {
        delay(30_000)
        try {
            refreshBalances()
        } catch (e: Exception) {
            Log.e("HomeVM", "Balance update error: ${e.message}")
        }
    }
}
