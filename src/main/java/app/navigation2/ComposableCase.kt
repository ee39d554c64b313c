/*
 * Holds two values, a count and a kind code, and replays one composable call later. invoke
 * switches on kind, casts value and other to the parameter types of the chosen function, and calls
 * it. Kind 4 draws its own UI, a filter label, and the other listed kinds forward to screen or
 * list composables. Any unmatched kind goes to the security section.
 */
package app.navigation2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.navigation.NavBackStackEntry
import app.navigation.NavController
import app.ui.composables.AddTokenBottomSheet
import app.ui.composables.HeaderIconButton
import app.ui.composables.PriceChartSection
import app.ui.navigation.AppNavHost
import app.ui.send.FeeDetailsCard
import app.ui.send.GasSpeedOption
import app.ui.send.GasSpeedSelector
import app.ui.send.PremiumTokenSelector
import app.ui.send.TransactionSummaryCard
import app.settings.ui.SecuritySectionModern
import app.wallet.model.TokenDetailState
import app.wallet.model.TransactionUiModel
import app.wallet.model.TokenUiModel
import app.wallet.ui.ActivityFilter
import app.wallet.ui.ComingSoonLinkItem
import app.wallet.ui.EmptyState
import app.wallet.ui.TransactionItem
import app.wallet.ui.mutedTextColor
import app.wallet.ui.textWhite
import app.viewmodel.coroutines.SendState
import androidx.compose.ui.graphics.vector.ImageVector
import wallet.market.data.ResultList

class ComposableCase(
    private val value: Any,
    private val other: Any,
    private val count: Int,
    private val kind: Int,
) {
    /**
     * Here count comes first but lands third in the primary constructor. value is this chip's
     * filter, other is the currently selected filter, and kind is fixed at 4.
     */
    constructor(count: Int, value: ActivityFilter, other: ActivityFilter) : this(
        value,
        other,
        count,
        4,
    )

    @Composable
    operator fun invoke() {
        // Casts to generic types such as List or lambda types are unchecked, so a wrong element or
        // lambda type fails only at use. A wrong plain class fails here with ClassCastException.
        when (kind) {
            4 -> {
                val filter = value as ActivityFilter
                // The count is shown only when it is positive and the filter is not ALL. For
                // example, a label L with count 3 gives "L (3)", while count 0, or the ALL filter,
                // gives just "L".
                val s1 = if (count > 0 && filter != ActivityFilter.ALL) {
                    filter.label + " (" + count + ")"
                } else {
                    filter.label
                }
                Text(
                    text = s1,
                    color = (if (other == value) textWhite else mutedTextColor),
                )
            }
            0 -> ResultList(value as List<NavBackStackEntry>, other as Collection<NavBackStackEntry>)
            1 -> AppNavHost(value as NavController, other as String)
            2 -> ComingSoonLinkItem(value as ImageVector, other as String)
            7 -> PriceChartSection(
                value as TokenDetailState,
                other as (String) -> Unit,
            )
            8 -> AddTokenBottomSheet(
                value as () -> Unit,
                other as @Composable () -> Unit,
            )
            5 -> TransactionItem(
                value as TransactionUiModel,
                other as () -> Unit,
            )
            6 -> HeaderIconButton(
                value as ImageVector,
                other as () -> Unit,
            )
            10 -> GasSpeedSelector(
                value as GasSpeedOption,
                other as (GasSpeedOption) -> Unit,
            )
            9 -> FeeDetailsCard(
                value as SendState,
                other as GasSpeedOption,
            )
            11 -> TransactionSummaryCard(
                value as SendState,
                other as () -> Unit,
            )
            12 -> PremiumTokenSelector(
                value as TokenUiModel,
                other as () -> Unit,
            )
            3 -> EmptyState(value as ActivityFilter, other as () -> Unit)
            else -> SecuritySectionModern(
                value as String,
                other as @Composable () -> Unit,
            )
        }
    }
}
