/*
 * Shows one transaction's details by finding it by hash in the loaded list. It publishes a fresh
 * TransactionDetailState and then asks the view model to update its status.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.flow.update

class TransactionLoader(private val viewModel: TransactionViewModel, private val transactionId: String) {
    suspend operator fun invoke() {
            try {
                val transaction = viewModel.uiState.value.transactions.find { it.hash == transactionId }
                // An unknown hash changes nothing, so any earlier detail state stays.
                if (transaction != null) {
                    viewModel.txStatusState.value = TransactionDetailState(transaction, false, 0, 0L, null)
                    viewModel.updateStatus(transaction)
                }
            } catch (e: Exception) {
                viewModel.txStatusState.update { it?.copy(error = e.message) }
            }
        }
}
