/*
 * Draws one token row of a lazy list, using the item index to look up the token and binding the
 * click and content callbacks to that token.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.wallet.model.TokenUiModel

// Token list item
class LazyItemContent(
    private val items: List<TokenUiModel>,
    private val enabled: Boolean,
    private val itemContent: (String, Int) -> Unit,
    private val onItemClick: Function1<TokenUiModel, Unit>
) {
    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
            // p2 is the lazy list index, so items must hold at least p2 + 1 tokens or this lookup
            // throws.
            val token = items[p2]
            // Each row gets its own click lambda capturing its token, so onItemClick receives the
            // row's model rather than the index.
            SwipeableTokenItem(
                token = token,
                enabled = enabled,
                content = PairInvokeLambda(1, itemContent, token),
                onClick = { onItemClick(token) }
            )
        }
    }
