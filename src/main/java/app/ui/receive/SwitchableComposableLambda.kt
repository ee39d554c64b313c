/*
 * Composable callable that passes the same two strings and action to one of two composables,
 * chosen by variant.
 */
package app.ui.receive

import androidx.compose.runtime.Composable

class SwitchableComposableLambda(
    val primaryText: String,
    val secondaryText: String,
    val action: () -> Unit,
    val changed: Int,
    val variant: Int // selects which composable is recomposed
) {
    @Composable
    operator fun invoke() {
        // Variant 0 draws the amount request card, and any other value, not only 1, draws the
        // private key dialog.
        when (variant) {
            0 -> {
                PremiumRequestAmountCard(primaryText, secondaryText, action)
            }
            else -> {
                app.settings.ui.premiumPrivateKeyDialog(primaryText, secondaryText, action)
            }
        }
    }
}
