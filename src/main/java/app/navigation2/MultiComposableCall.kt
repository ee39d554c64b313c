/*
 * Stores three arguments and a kind code. When invoked during composition, it calls one of ten
 * composables with those arguments cast to that composable's parameter types. The order of the
 * arguments depends on kind: kind 3 takes the network list first and the selected network second,
 * while kind 6 takes the selected network first. Kind 0 renders a back stack entry's content
 * through a SaveableStateHolder, and any unmatched kind falls to the auto-lock timeout sheet.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.graphics.vector.ImageVector
import app.navigation.NavBackStackEntry
import app.wallet.model.AutoLockTimeout
import app.wallet.model.NetworkUiModel
import app.wallet.model.TokenUiModel
import app.wallet.ui.ActivityFilter
import app.wallet.ui.FeatureItem
import app.ui.composables.NetworkSelector
import app.ui.composables.PremiumQuickActions
import app.ui.composables.RemoveTokenDialog
import app.ui.receive.PremiumNetworkSelector
import app.settings.ui.premiumNetworkItem
import app.settings.ui.premiumSearchBar
import app.settings.ui.AutoLockTimeoutBottomSheet
import app.wallet.ui.FilterChipsRow
import wallet.market.data.NavEntryContent

class MultiComposableCall(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val flags: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // A wrong plain class for the given kind throws ClassCastException here. Lambda, List and
        // Map casts are unchecked and fail only when the value is used.
        when (kind) {
            6 -> PremiumNetworkSelector(
                first as NetworkUiModel,
                second as List<NetworkUiModel>,
                third as () -> Unit,
            )
            3 -> NetworkSelector(
                first as List<NetworkUiModel>,
                second as NetworkUiModel,
                third as (NetworkUiModel) -> Unit,
            )
            7 -> premiumNetworkItem(
                first as NetworkUiModel,
                second as () -> Unit,
                third as () -> Unit,
            )
            4 -> PremiumQuickActions(
                first as () -> Unit,
                second as () -> Unit,
                third as () -> Unit,
            )
            5 -> RemoveTokenDialog(
                first as TokenUiModel,
                second as () -> Unit,
                third as () -> Unit,
            )
            8 -> premiumSearchBar(
                first as String,
                second as (String) -> Unit,
                third as () -> Unit,
            )
            // The entry, the state holder and the content lambda are passed to NavEntryContent in
            // that order.
            0 -> NavEntryContent(
                first as NavBackStackEntry,
                second as SaveableStateHolder,
                third as @Composable () -> Unit,
            )
            // For this kind, the third slot holds a map from each filter to an Int rather than a
            // callback.
            2 -> FilterChipsRow(
                first as ActivityFilter,
                second as (ActivityFilter) -> Unit,
                third as Map<ActivityFilter, Int>,
            )
            1 -> FeatureItem(
                first as ImageVector,
                second as String,
                third as String,
            )
            else -> AutoLockTimeoutBottomSheet(
                first as AutoLockTimeout,
                second as (AutoLockTimeout) -> Unit,
                third as () -> Unit,
            )
        }
    }
}
