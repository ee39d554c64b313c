/*
 * Wraps a two-argument callback as a no-argument one that passes the item's id and networkChainId;
 * both modes do the same.
 */
package app.ui.composables

import app.wallet.model.TokenUiModel

internal class PairInvokeLambda(
    private val mode: Int,
    private val block: (String, Int) -> Unit,
    private val item: TokenUiModel,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> block(item.id, item.networkChainId)
            else -> block(item.id, item.networkChainId)
        }
    }
}
