package app.viewmodel.coroutines

import app.wallet.repository.TransactionRepositoryImpl
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.catch

/**
 * Загрузчик данных домашней страницы
 */
internal class HomeLoader(
    private val homeViewModel: HomeViewModel
) {
    /**
     * Suspends for as long as the flow emits. The cast throws unless the repository is
     * TransactionRepositoryImpl, and upstream errors end collection silently.
     */
    suspend fun load() {
        (homeViewModel.transactionRepository as TransactionRepositoryImpl)
            .observePendingTransactions()
            .catch { }
            .collect { pendingTxs ->
                for (tx in pendingTxs) {
                    homeViewModel.checkPendingTransaction(tx)
                }
            }
    }
}
