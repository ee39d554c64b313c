package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest

class LoadTransactionsLambda(private val viewModel: TransactionViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Polling shares this scope, so cancelling it stops polling; a new pending list cancels the
     * poll of the previous one.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {

        // Observe pending transactions and poll their statuses
        viewModel.transactionRepository.observePendingTransactions()
            .catch { e -> FlowErrorHandler(2).handle(this, e) }
            .collectLatest { PollTransactionsLambda(scope, viewModel)(it) }
    }
}
