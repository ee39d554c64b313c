/*
 * Composable content holder in which an Int kind and two untyped slots decide what gets rendered.
 * Each invoke overload targets a different Compose receiver scope and casts first and second to
 * the types its branch expects. Constructor arguments must therefore match the kind the caller
 * picks, or a ClassCastException is thrown during composition. State values are read inside
 * composition, so each branch recomposes when those states change. The row-scope overload draws
 * bottom navigation items or top-bar buttons, the column-scope overload fills a sort dropdown, and
 * itemContent renders lazy-list rows.
 */
package app.ui

import app.navigation2.ScreenActionLambda
import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import app.wallet.model.TokenDetailState as TokenDetailUiState
import app.wallet.model.TokenUiModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDestination as Destination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.NavHostController as AppNavigationState
import app.ui.composables.HomeEventHandler
import app.ui.composables.SortOption
import app.ui.composables.SortOptionRow
import app.ui.composables.TokenActivity
import app.ui.composables.TokenOverview
import app.settings.ui.AutoLockRowLambda
import app.viewmodel.coroutines.SecurityState
import app.settings.ui.SecuritySectionModern
import app.viewmodel.coroutines.TransactionDetailState
import app.viewmodel.coroutines.TransactionUiState
import app.wallet.ui.ActionIconContent
import app.wallet.ui.TopBarIconContent
import app.wallet.ui.TransactionActionLambda
import app.wallet.ui.TransactionViewModelAction

/**
 * Shared scoped content for several screens; [kind] selects which content is rendered.
 */
class ScreenContentLambda(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) {
    /** Bottom navigation shown while the app's animated bar is visible. */
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // This overload ignores kind and scope; it needs first to be the navigation host
        // controller and second a String, and it passes the current composer and 0 straight to
        // WalletScreens.WalletBottomNavigation.
        WalletScreens.WalletBottomNavigation(first as AppNavigationState, second as String, currentComposer, 0)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: RowScope) {
        // Kind 1 draws bottom navigation items, kind 2 draws transaction-detail top-bar buttons,
        // and any other kind draws one action button bound to a TransactionViewModel.
        when (kind) {
            1 -> {
                val navController = first as NavController
                // Observing the back stack entry as State recomposes this row on every navigation
                // change, so highlighting follows the current screen; first must actually be a
                // NavHostController for this cast.
                val entry = (navController as NavHostController).currentBackStackEntryAsState().value
                // Before any entry exists the destination is null, and the trailing == true then
                // makes every item unselected.
                val currentDestination = entry?.destination
                // One NavigationBarItem is emitted per element of second, in list order; an empty
                // list leaves the bar without items.
                for (item in second as List<BottomNavItemData>) {
                    // An item is selected when any destination in the current hierarchy has its route.
                    val selected = currentDestination
                        ?.hierarchy
                        ?.any { (it as Destination).route == item.route } == true
                    val colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.primary,
                        selectedTextColor = MaterialTheme.colorScheme.primary,
                        indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    scope.NavigationBarItem(
                        selected = selected,
                        onClick = ScreenActionLambda(3, item, navController),
                        icon = { BottomNavIconContent(selected, item) },
                        label = { Text(item.title) },
                        colors = colors,
                    )
                }
            }
            2 -> {
                // When the detail state is null or holds no transaction, neither button is drawn.
                val transaction = ((first as State<*>).value as TransactionDetailState?)?.transaction
                if (transaction != null) {
                    val context = second as Context
                    // Both buttons share the transaction and context and differ only in the
                    // TransactionActionLambda selector, 0 here and 1 below.
                    IconButton(
                        onClick = TransactionActionLambda(transaction, context, 0),
                        content = TopBarIconContent.primaryIcon,
                    )
                    IconButton(
                        onClick = TransactionActionLambda(transaction, context, 1),
                        content = TopBarIconContent.secondaryIcon,
                    )
                }
            }
            else -> {
                // Here second holds TransactionUiState; the button is disabled while either flag
                // is set, e.g. isLoading false and isRefreshing true gives enabled false, and the
                // icon content receives the same state.
                val state = second as State<*>
                IconButton(
                    onClick = TransactionViewModelAction(first as TransactionViewModel, 0),
                    enabled = !(state.value as TransactionUiState).isLoading &&
                        !(state.value as TransactionUiState).isRefreshing,
                    content = { ActionIconContent(state)() },
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // First is the selection callback and second the currently chosen option; one dropdown
        // item is built for each entry of SortOption.options.
        val onSelect = first as (SortOption) -> Unit
        val selectedOption = second as SortOption
        for (option in SortOption.options) {
            // Keying remember on the callback and option keeps the same click lambda across
            // recompositions until either of them changes.
            val onClick = remember(onSelect, option) { ScreenActionLambda(9, onSelect, option) }
            DropdownMenuItem(
                text = { SortOptionRow(option, selectedOption)() },
                onClick = onClick,
            )
        }
    }

    @Composable
    fun itemContent(scope: LazyItemScope) {
        // Kind 4 pairs a TokenUiModel with the token detail state in second; kind 5 reads the
        // detail state from first and wraps the HomeViewModel in HomeEventHandler selector 1; any
        // other kind shows the Auto-Lock section.
        when (kind) {
            4 -> TokenOverview(
                first as TokenUiModel,
                (second as State<*>).value as TokenDetailUiState,
            )
            5 -> TokenActivity(
                (first as State<*>).value as TokenDetailUiState,
                HomeEventHandler(1, second as HomeViewModel),
            )
            else -> SecuritySectionModern("Auto-Lock") {
                // First supplies the security state and second the Boolean MutableState; the row
                // lambda receives both.
                AutoLockRowLambda(first as State<SecurityState>, second as MutableState<Boolean>)
            }
        }
    }
}
