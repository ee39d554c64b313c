package app.ui.composables

import androidx.compose.foundation.lazy.LazyListScope
import app.wallet.model.TokenUiModel
import app.wallet.ui.ListElementMapper

class TransactionListBuilder(
        private val entries: List<TokenUiModel>,
        private val expanded: Boolean,
        private val itemContent: (TokenUiModel, Boolean) -> Unit,
        private val onItemClick: (TokenUiModel) -> Unit,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {

        // groupBy keeps chain ids in first-seen order and keeps each group's entries in input
        // order, so every header comes right before its own items.
        entries
                .groupBy { it.networkChainId }
                .forEach { (chainId, items) ->
                    val s = "header_$chainId"
                    scope.item(key = s, contentType = null) {
                        SectionHeaderContent(chainId, items)
                    }

                    scope.items(
                            count = items.size,
                            key = (if (TransactionKeyFns.keyFn != null) ListElementMapper(items, 7, TransactionKeyFns.keyFn!!) else null),
                            contentType = ListElementMapper(items, 8, TransactionKeyFns.typeFn),
                    ) {
                        TransactionItemContent(items, expanded, itemContent, onItemClick)
                    }
                }
    }
}
