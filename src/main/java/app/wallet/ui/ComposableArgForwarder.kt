/*
 * Stores the arguments for one of four composables in untyped fields, then casts them back and
 * calls the composable picked by variant when invoked during composition. The two typed
 * constructors fix variant to 3 (the swipeable token item) or 2 (the sort menu). The general
 * constructor takes variant from the caller, which is the only way to reach the address row (0) or
 * the transaction list (1).
 */
package app.wallet.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.ui.composables.SortDropdownMenu
import app.ui.composables.SortOption
import app.ui.composables.SwipeableTokenItem
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionUiModel

/**
 * Captures the arguments of one of several composables and calls the one chosen by variant.
 */
internal class ComposableArgForwarder {
    /**
     * Selects the branch in invoke. Any value other than 0, 1 or 2 falls through to
     * SwipeableTokenItem.
     */
    private val variant: Int
    private val argument0: Any?
    private val flag: Boolean
    private val callback: Function<*>
    private val argument1: Any?

    constructor(argument0: TokenUiModel, flag: Boolean, callback: () -> Unit, argument1: () -> Unit) {
        variant = 3
        this.argument0 = argument0; this.flag = flag; this.callback = callback; this.argument1 = argument1
    }
    constructor(argument0: Any?, argument1: Any?, flag: Boolean, callback: Function<*>, variant: Int) {
        this.variant = variant
        this.argument0 = argument0; this.argument1 = argument1; this.flag = flag; this.callback = callback
    }
    constructor(flag: Boolean, callback: () -> Unit, argument0: SortOption, argument1: (SortOption) -> Unit) {
        variant = 2
        this.flag = flag; this.callback = callback; this.argument0 = argument0; this.argument1 = argument1
    }

    @Composable
    operator fun invoke() = when (variant) {
        // Each branch casts the fields back to its target's parameter types, so the constructor
        // arguments must match the chosen variant or a cast fails.
        0 -> AddressRow(argument0 as String, argument1 as String, flag, callback as () -> Unit)
        1 -> TransactionListContent(argument0 as Map<String, List<TransactionUiModel>>, argument1 as LazyListState, flag, callback as (String) -> Unit)
        2 -> SortDropdownMenu(flag, callback as () -> Unit, argument0 as SortOption, argument1 as (SortOption) -> Unit)
        else -> SwipeableTokenItem(argument0 as TokenUiModel, flag, callback as () -> Unit, argument1 as () -> Unit)
    }
}
