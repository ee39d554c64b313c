/*
 * Zero-argument callback that sets visibleState to false before running onConfirm, so onConfirm
 * always sees it cleared.
 */
package app.wallet.ui

import androidx.compose.runtime.MutableState

private class ResetAndInvokeAction(
    private val mode: Int,
    private val onConfirm: () -> Unit,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        visibleState.value = false
        onConfirm()
    }
}
