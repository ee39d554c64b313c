/*
 * Renders one network entry by choosing among three row composables, all given the same item,
 * enabled flag and click handler.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import app.ui.receive.NetworkItem
import app.ui.receive.PremiumNetworkItem
import app.wallet.model.NetworkUiModel

// Picks the network row composable to render based on kind.
@Composable
fun ScreenContentLambda(
    kind: Int,
    item: NetworkUiModel,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Any kind other than 0 or 1, including negative values, falls through to NetworkItem.
    when (kind) {
        0 -> NetworkChip(item = item, enabled = enabled, onClick = onClick)
        1 -> PremiumNetworkItem(item = item, enabled = enabled, onClick = onClick)
        else -> NetworkItem(item = item, enabled = enabled, onClick = onClick)
    }
}
