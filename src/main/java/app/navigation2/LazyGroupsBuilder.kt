/*
 * Provides one of two lambda bodies, chosen by kind. Kind 0 runs as a DisposableEffect body: it
 * registers a SendCallback observer on the back stack entry's lifecycle and returns an
 * EnabledState that holds that entry and observer. Any other kind fills a LazyListScope with
 * grouped items. For each map entry it adds one header item followed by one item per element, and
 * it adds a trailing loading item when loading is set.
 */
package app.navigation2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import app.navigation.NavBackStackEntry
import app.wallet.ui.FieldSelector
import app.wallet.ui.ImportWordChipUpdate
import app.wallet.ui.ListElementMapper
import app.wallet.ui.MessageLambda

class LazyGroupsBuilder(
    private val kind: Int,
    private val source: Any,
    private val loading: Boolean,
    private val extra: Any,
) : Function1<Any, Any> {
    override fun invoke(argument: Any): Any {
        when (kind) {
            0 -> {
                val scope = argument as DisposableEffectScope
                val backStackEntry = source as NavBackStackEntry
                val observer = SendCallback(loading, extra as List<*>, backStackEntry)
                // The observer is attached when the effect starts. The returned object gets the
                // same entry and observer, so it can reach them again later.
                backStackEntry.lifecycle.addObserver(observer)
                return EnabledState(0, backStackEntry, observer)
            }
            else -> {
                val scope = argument as LazyListScope
                val map = source as Map<String, List<Any>>
                val function = extra as Function1<*, *>
                for (entry in map.entries) {
                    val key = entry.key
                    val value = entry.value
                    scope.item(
                        key = "header_" + key,
                        content = MessageLambda(key, 0),
                    )
                    val itemSelector = FieldSelector.itemSelector
                    val emptySelector = FieldSelector.emptySelector
                    scope.items(
                        value.size,
                        if (itemSelector == null) {
                            null
                        } else {
                            ListElementMapper(value, 1, itemSelector)
                        },
                        ListElementMapper(value, 2, emptySelector),
                        AboutScreenComposables(1, value, function),
                    )
                }
                // This check comes after the group loop, so the loading item is always the last
                // item in the list.
                if (loading) {
                    scope.item(
                        key = "loading_more",
                        content = ImportWordChipUpdate.loadingIndicator,
                    )
                }
                return Unit
            }
        }
    }
}
