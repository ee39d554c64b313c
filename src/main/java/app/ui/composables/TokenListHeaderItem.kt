/*
 * Draws the header of a token list from the mode, the number of tokens and their total USD
 * balance.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.wallet.model.TokenUiModel

// Header item
class TokenListHeaderItem(
    private val mode: Int,
    private val tokens: List<TokenUiModel>,
) {
    @Composable
    operator fun invoke(p1: LazyItemScope) {
        // The sum starts at 0.0, so an empty list shows 0.0; balances 1.5 and 2.5 total 4.0.
        val totalValue = tokens.fold(0.0) { acc, token -> acc + token.balanceUsd.toDouble() }
        NetworkHeader(mode, tokens.size, totalValue)
    }
}
