/*
 * Composable wrapper holding a title and a callback; `$it` chooses which of two composables
 * receives both.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import app.settings.ui.SettingsScreenKt

class StringCallbackLambda(
    private val `$title`: String,
    private val `$next`: () -> Unit,
    private val `$it`: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        if (`$it` == 0) TransactionListScreenKt.ErrorState(`$title`, `$next`)
        else SettingsScreenKt.premiumMnemonicDialog(`$title`, `$next`)
    }
}
