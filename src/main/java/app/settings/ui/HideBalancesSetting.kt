/*
 * Renders the hide-balances switch from the security state and forwards changes to the view model.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SecurityState
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

@Composable
internal fun HideBalancesSetting(securityState: State<SecurityState>, viewModel: SettingsViewModel) {
    // The callback ignores the new value and asks the view model to toggle, so the switch only
    // redraws once securityState changes.
    SecurityToggleItemModern(
        icon = Icons.Filled.Visibility,
        title = "Hide Balances by Default",
        subtitle = "Require tap to reveal balances",
        checked = securityState.value.hideBalances,
        onCheckedChange = { viewModel.toggleHideBalances() }
    )
}
