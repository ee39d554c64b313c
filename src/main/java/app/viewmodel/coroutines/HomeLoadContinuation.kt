/*
 * Makes one suspend call, searchTokens(null) on the HomeViewModel, and returns whatever it
 * returns.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class HomeLoadContinuation(private val homeViewModel: HomeViewModel) {
    suspend fun invokeSuspend(): Any? {
        return homeViewModel.searchTokens(null)
    }
}
