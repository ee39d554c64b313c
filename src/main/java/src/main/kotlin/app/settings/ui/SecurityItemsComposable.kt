/*
 * Lists three security rows: a fixed PIN status, a Change PIN entry wired to changePinAction, and
 * a biometric toggle driven by the observed SecurityState. Reading state.value during composition
 * makes these rows recompose when that state changes. Flipping the toggle passes the new value to
 * SettingsToggleAction with index 0.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SecurityState
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

internal class SecurityItemsComposable(val state: State<SecurityState>, val viewModel: SettingsViewModel) {
    @Composable
    operator fun invoke() {
        SecurityInfoItemModern(
            icon = Icons.Default.VpnKey,
            title = "PIN Code",
            value = "Enabled",
            valueColor = iconTint
        )
        SecurityItemModern(
            icon = Icons.Default.Edit,
            title = "Change PIN",
            subtitle = "Coming Soon",
            enabled = true,
            onClick = changePinAction
        )
        SecurityToggleItemModern(
            icon = Icons.Default.Fingerprint,
            title = "Biometric Authentication",
            subtitle = if (!state.value.isBiometricAvailable) "Not available on this device"
            else if (state.value.isBiometricEnabled) "Enabled" else "Disabled",
            checked = state.value.isBiometricEnabled,
            enabled = state.value.isBiometricAvailable,
            onCheckedChange = SettingsToggleAction(viewModel, 0)
        )
    }
}
