/*
 * Immutable detail-screen state for one transaction, with its loading flag, confirmations, block
 * number and optional error.
 */
package app.viewmodel.coroutines

import app.wallet.model.TransactionUiModel

data class TransactionDetailState(
    val transaction: TransactionUiModel,
    val isLoading: Boolean,
    val confirmations: Int,
    val blockNumber: Long,
    val error: String?
)
