/*
 * Stores a label, a flag and an amount, and renders them through BalanceDisplay when invoked.
 */
package app.ui.composables

import androidx.compose.runtime.Composable

class ValueRowContent(
    private val text: String,
    private val enabled: Boolean,
    private val amount: Double
) {
    @Composable
    operator fun invoke() {
        BalanceDisplay(text, enabled, amount)
    }
}
