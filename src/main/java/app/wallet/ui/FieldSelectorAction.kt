/*
 * Zero-argument callback that hands one TransactionUiModel string to callback: selector 0 gives
 * fromAddress, 1 gives toAddress, and any other value gives hash.
 */
package app.wallet.ui

import app.wallet.model.TransactionUiModel

class FieldSelectorAction(
    private val selector: Int,
    private val callback: (String) -> Unit,
    private val state: TransactionUiModel
) : () -> Unit {
    override fun invoke() {
        val value = when (selector) {
            0 -> state.fromAddress
            1 -> state.toAddress
            else -> state.hash
        }
        callback(value)
    }
}
