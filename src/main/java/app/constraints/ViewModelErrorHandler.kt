/*
 * Pairs an optional view model with a mode to provide two helpers. combine reduces one combination
 * of flow values to a single emitted value. handleError writes a throwable's message into the
 * error field of the matching view model's UI state.
 */
package app.constraints

import androidx.lifecycle.ViewModel
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ViewModelErrorHandler(
    val viewModel: ViewModel? = null,
    val mode: Int
) {
    internal suspend fun combine(collector: FlowCollector<Any?>, values: Array<PoolThreadFactory>) {
        // If every value equals NavigationItem, or the array is empty, NavigationItem itself is
        // emitted.
        val first = values.firstOrNull { it != NavigationItem }
        collector.emit(first ?: NavigationItem)
    }

    internal suspend fun handleError(collector: FlowCollector<Any?>, error: Throwable) {
        // Modes 1, 2 and the fallback also clear isLoading, while mode 3 only sets error. Any mode
        // other than 1 to 3 treats the view model as a WalletViewModel. A throwable without a
        // message sets error to null.
        when (mode) {
            1 -> {
                val homeViewModel = viewModel as HomeViewModel
                homeViewModel.mutableUiState.update { state ->
                    state.copy(error = error.message, isLoading = false)
                }
            }
            2 -> {
                val receiveViewModel = viewModel as ReceiveViewModel
                receiveViewModel.uiState.update { state ->
                    state.copy(error = error.message, isLoading = false)
                }
            }
            3 -> {
                val transactionViewModel = viewModel as TransactionViewModel
                transactionViewModel.uiState.update { state ->
                    state.copy(error = error.message)
                }
            }
            else -> {
                val walletViewModel = viewModel as WalletViewModel
                walletViewModel.uiState.update { state ->
                    state.copy(error = error.message, isLoading = false)
                }
            }
        }
    }
}
