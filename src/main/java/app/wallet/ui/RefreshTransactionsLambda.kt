/*
 * Suspending wrapper that asks the given TransactionViewModel to refresh all its transaction data.
 */
package app.wallet.ui

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope

private class RefreshTransactionsLambda(val viewModel: TransactionViewModel) {
    suspend fun invoke(scope: CoroutineScope) {
        viewModel.refreshAll()
    }
}
