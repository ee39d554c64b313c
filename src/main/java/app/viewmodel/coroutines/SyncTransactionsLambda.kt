/*
 * Refreshes transaction statuses on demand. It marks the UI as refreshing, loads pending
 * transactions on the IO dispatcher, and calls updateStatus on each in turn. It then launches
 * RefreshLambda in the view model's scope, and that launched block outlives this call. An
 * exception in any step, including the cast of the repository, clears the refreshing flag and
 * stores the exception's message as the error.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.wallet.repository.PendingTransactionsLoader
import app.wallet.repository.TransactionRepositoryImpl
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SyncTransactionsLambda(private val viewModel: TransactionViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val state = viewModel.uiState
        // Set before the try, so the flag is on even when loading fails; here only the catch
        // branch clears it.
        state.update { it.copy(isRefreshing = true) }
                
                try {
                    // Get currently pending transactions
                    val repository = viewModel.transactionRepository as TransactionRepositoryImpl
                    val pendingTxs = withContext(Dispatchers.IO, PendingTransactionsLoader(repository))
                    
                    // Trigger immediate status update for pending transactions
                    pendingTxs.forEach { tx ->
                        viewModel.updateStatus(tx)
                    }

                    // Launch the follow-up refresh in the view model's scope
                    viewModel.viewModelScope.launch(block = RefreshLambda(viewModel))
                    
                } catch (e: Exception) {
                    state.update {
                        it.copy(
                            isRefreshing = false,
                            error = e.message
                        )
                    }
                }
    }
}
