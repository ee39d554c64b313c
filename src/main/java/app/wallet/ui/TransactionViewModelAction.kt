package app.wallet.ui

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel

/**
 * Refreshes the transaction view model; every action id does the same.
 */
class TransactionViewModelAction(
    private val viewModel: TransactionViewModel,
    private val actionId: Int
) : () -> Unit {
    /**
     * Implementing () -> Unit lets an instance be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        when (actionId) {
            0 -> viewModel.refreshAll()
            else -> viewModel.refreshAll()
        }
    }
}
