/*
 * Composable wrapper holding two callbacks; `$it` picks which of two screens receives them.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import app.settings.ui.SettingsScreenKt

class CallbackScreenLambda(
    private val `$onBack`: () -> Unit,
    private val `$onAdd`: (String) -> Unit,
    private val `$it`: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Only 0 selects the first screen; every other value, negatives included, goes to the
        // dialog.
        if (`$it` == 0) AddNetworkScreenKt.AddNetworkScreen(`$onBack`, `$onAdd`)
        else SettingsScreenKt.premiumNetworkSelectionDialog(`$onBack`, `$onAdd`)
    }
}
