/*
 * Wraps two callbacks and a kind code into an invokable lazy-list item that draws one of two
 * quick-action composables with those callbacks.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class ScreenItemContent(
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val kind: Int,
) {
    // kind selects which screen's list item is rendered
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Only kind 0 takes the first branch; any other value falls through to else.
        when (kind) {
            0 -> PremiumQuickActions(firstAction, secondAction, StateFactory.noOpAction)
            else -> QuickActionButtons(firstAction, secondAction)
        }
    }
}
