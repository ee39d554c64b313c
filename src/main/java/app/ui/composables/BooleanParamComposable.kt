/*
 * Holds a Double and a flag and passes them to PriceChangeIndicator as change and showPercent.
 */
package app.ui.composables

import androidx.compose.runtime.Composable

internal class BooleanParamComposable(private val onReorder: Double, private val flag: Boolean) {
    @Composable
    operator fun invoke() {
        PriceChangeIndicator(change = onReorder, showPercent = flag)
    }
}
