package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.catch

/**
 * Загрузчик данных домашней страницы
 */
internal class HomeLoader(
    private val homeViewModel: HomeViewModel
) {
    /**
     * Suspends for as long as the flow emits. Upstream errors end collection silently.
     */
    suspend fun load() {
        homeViewModel.transactionRepository
            .observePendingTransactions()
            .catch { }
            .collect { pendingTxs ->
                for (tx in pendingTxs) {
                    homeViewModel.checkPendingTransaction(tx)
                }
            }
    }
}
