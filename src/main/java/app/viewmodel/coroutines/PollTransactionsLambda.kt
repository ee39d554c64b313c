/*
 * Polls a fixed list of pending transactions. Each pass calls updateStatus on every transaction
 * and then waits ten seconds. The list never changes, so a non-empty list loops until the scope
 * stops, while an empty list returns at once.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Transaction
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PollTransactionsLambda(
        private val scope: CoroutineScope,
        private val viewModel: TransactionViewModel
) {
    suspend operator fun invoke(pendingTransactions: List<Transaction>) {
        // Poll every 10 seconds while the scope is active and transactions are pending
        while (scope.isActive && pendingTransactions.isNotEmpty()) {
            for (tx in pendingTransactions) {
                viewModel.updateStatus(tx)
            }
            // delay is cancellable, so cancelling the scope also ends a wait that is under way.
            delay(10000)
        }
    }
}
