/*
 * Makes one suspend call on the HomeViewModel, fetchEtherscanTransactions with both arguments
 * null, and returns its result unchanged.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class HomeRefreshContinuation2(private val viewModel: HomeViewModel) {
    suspend fun invokeSuspend(): Any? {
        // Resumes the view model's suspended fetch
        return viewModel.fetchEtherscanTransactions(null, null)
    }
}
