/*
 * Fills a LazyListScope with token entries grouped by networkChainId, emitting a header item and
 * then one item per entry for each group. Groups follow the order in which each chain id first
 * appears in entries, because groupBy keeps encounter order.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyListScope
import app.wallet.model.TokenUiModel

class TransactionListBuilder(
        private val entries: List<TokenUiModel>,
        private val expanded: Boolean,
        private val itemContent: (String, Int) -> Unit,
        private val onItemClick: (TokenUiModel) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {

        entries
                .groupBy { it.networkChainId }
                .forEach { (chainId, items) ->
                    val s = "header_$chainId"
                    // The header key "header_<chainId>" is built from the chain id, which groupBy
                    // makes unique across headers.
                    scope.item(key = s, contentType = null) {
                        TokenListHeaderItem(chainId, items)(this)
                    }

                    scope.items(
                            count = items.size,
                            key = { index -> TransitionFactory.tokenKey(items[index])!! },
                            contentType = { null },
                    ) {
                        LazyItemContent(items, expanded, itemContent, onItemClick)(this, it)
                    }
                }
    }
}
