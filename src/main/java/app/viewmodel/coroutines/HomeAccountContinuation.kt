/*
 * Makes one suspend call, loadAccountTransactions(null) on the HomeViewModel, and returns its
 * result.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class HomeAccountContinuation(private val homeViewModel: HomeViewModel) {
    suspend fun invokeSuspend(): Any? {
        return homeViewModel.loadAccountTransactions(null)
    }
}
