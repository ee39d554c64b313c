/*
 * Makes one suspend call, updateStatus(null) on the TransactionViewModel, and returns its result.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel

class TransactionContinuation(private val viewModel2: TransactionViewModel) {
    suspend fun invokeSuspend(): Any? {
        return viewModel2.updateStatus(null)
    }
}
