/*
 * A settings row that turns authentication before transaction signing on or off.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import app.viewmodel.coroutines.SecurityState

/**
 * The check mark comes from state, not from the click. The value the toggle passes is ignored and
 * the view model's toggle is called, so the row changes only after the state does.
 */
val RequireAuthRowLambda: @Composable (State<SecurityState>, SettingsViewModel) -> Unit = { settingsState, viewModel ->

    SecurityToggleItemModern(icon = Icons.Default.Lock, title = "Require Authentication", subtitle = "Authenticate before signing transactions", checked = settingsState.value.isTransactionSigningRequired, onCheckedChange = { viewModel.toggleTransactionSigning() })

}
