/*
 * Holds one of several Compose contents, chosen by an integer index fixed at construction. The
 * untyped invoke dispatches on that index, casts its argument to the scope type the chosen branch
 * expects, and hands off to the snackbar, surface, list item or row-text renderer. The companion
 * exposes ready instances for indices 0 through 6.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class ComposeLambda(val index: Int) {
    @Composable
    fun renderItem(scope: LazyItemScope) {
        // Only index 2 gets the empty card; index 3, like any other index, gets the loading
        // placeholder.
        when (index) {
            2 -> EmptyTransactionsCard()
            else -> TransactionsLoadingPlaceholder()
        }
    }

    @Composable
    fun visibility(scope: AnimatedVisibilityScope) {
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = ColorGradientStart,
            shadowElevation = 8.dp,
            content = ComposeContentLambda.SURFACE_CONTENT
        )
    }

    @Composable
    fun snackbar(data: SnackbarData) {
        Snackbar(
            snackbarData = data,
            shape = RoundedCornerShape(16.dp),
            containerColor = ColorCyan,
            contentColor = ColorWhite
        )
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        // Index 6, which reaches here through the else branch of the untyped invoke, shows "Reset"
        // in the small label style.
        when (index) {
            4 -> Text(
                "Remove"
            )

            5 -> Text(
                "Cancel"
            )

            else -> Text(
                "Reset",
                style = MaterialTheme.typography.labelSmall
            )
        }
    }

    // Picks the content that belongs to this instance's index.
    @Composable
    operator fun invoke(arg: Any) {
        // A caller must pass the type that matches the index, such as SnackbarData for index 0;
        // any other type throws ClassCastException at the cast.
        when (index) {
            0 -> snackbar(arg as SnackbarData)
            1 -> visibility(arg as AnimatedVisibilityScope)
            2, 3 -> renderItem(arg as LazyItemScope)
            else -> invoke(arg as RowScope)
        }
    }

    companion object {
        val PULL_REFRESH_BUTTON = ComposeLambda(0)
        val ADJUST_CATEGORY_MODAL = ComposeLambda(1)
        val EMPTY_TRANSACTIONS = ComposeLambda(2)
        val TRANSACTIONS_LOADING_PLACEHOLDER = ComposeLambda(3)
        val SWITCH_ACCOUNTS_MODAL = ComposeLambda(4)
        val ViewOrderHistory = ComposeLambda(5)
        val AdjustCategoryModal = ComposeLambda(6)
    }
}
