/*
 * Renders one home-screen lazy-list row: mode 0 gives AssetsHeader with the token count, and any
 * other mode gives ViewAllAssetsButton with that count less five, so 8 tokens pass 3.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.HomeUiState

internal class LazyItemLambda(
    private val mode: Int,
    private val action: () -> Unit,
    private val tokenState: State<HomeUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The row reads tokenState.value during composition, so it recomposes whenever the state
        // changes.
        with(scope) { renderItem() }
    }

    @Composable
    private fun renderItem() {
        when (mode) {
            0 -> {
                val colors = GradientColorsPrimary
                AssetsHeader(action, tokenState.value.tokens.size)
            }
            else -> {
                val colors = GradientColorsPrimary
                ViewAllAssetsButton(action, tokenState.value.tokens.size - 5)
            }
        }
    }
}
