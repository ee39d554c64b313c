package app.viewmodel.coroutines

import app.wallet.repository.TransactionRepositoryImpl
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope

class LoadTransactionsLambda(private val viewModel: TransactionViewModel) {
    /**
     * The cast throws ClassCastException for any other repository implementation; polling shares
     * this scope, so cancelling it stops polling.
     */
    suspend operator fun invoke(scope: CoroutineScope) {

        // Observe pending transactions and poll their statuses
        y1.i0_2.f(
            v3.o_2((viewModel.transactionRepository as TransactionRepositoryImpl).observePendingTransactions(), FlowErrorHandler(2, null)),
            PollTransactionsLambda(scope, viewModel)
        )
    }
}
