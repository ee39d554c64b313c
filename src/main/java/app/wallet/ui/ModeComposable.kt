/*
 * Picks one composable by kind and casts payload to the type that composable takes: 0 a
 * transaction model, 1 a token model, 2 a click callback, and any other kind a Boolean callback.
 * flag is passed to each.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import app.settings.ui.NotificationSettingSwitch
import app.settings.ui.SettingsSwitchRow
import app.ui.composables.HeroBalanceCard
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionUiModel

@Composable
fun ModeComposable(kind: Int, flag: Boolean, payload: Any) {
    when (kind) {
        0 -> StatusCard(payload as TransactionUiModel, flag)
        1 -> HeroBalanceCard(payload as TokenUiModel, flag)
        2 -> SettingsSwitchRow(flag, payload as () -> Unit)
        else -> NotificationSettingSwitch(flag, payload as (Boolean) -> Unit)
    }
}
