/*
 * Builds a no-argument lambda that passes item to callback when it runs; every kind value leads to
 * that same call.
 */
package app.ui.composables

import app.wallet.model.NetworkUiModel

fun InvokeWithItemLambda(
    kind: Int,
    callback: (NetworkUiModel) -> Unit,
    item: NetworkUiModel
): () -> Unit = {
    when (kind) {
        0 -> callback(item)
        else -> callback(item)
    }
}
