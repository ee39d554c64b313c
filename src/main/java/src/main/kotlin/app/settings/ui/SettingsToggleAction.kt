/*
 * Applies a settings switch's new Boolean value, using index to choose which setting changes. Some
 * branches write a preference key and then copy the value into the matching view-model state flow,
 * so the stored and displayed values agree. Other branches call view-model methods or launch
 * coroutines in viewModelScope.
 */
package app.settings.ui

import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.BiometricUnavailableEmitter
import app.viewmodel.coroutines.SetBiometricEnabledLambda
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class SettingsToggleAction(val viewModel: SettingsViewModel, val index: Int) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // index selects which settings toggle this callback serves
        when (index) {
            0 -> {
                val onComplete = CheckStatusContinuation.instance
                // When biometrics are unavailable, the requested value is ignored: an unavailable
                // event is emitted in a coroutine and onComplete receives false.
                if (!viewModel.securityState.value.isBiometricAvailable) {
                    viewModel.viewModelScope.launch {
                        BiometricUnavailableEmitter(viewModel).emit()
                    }
                    onComplete(false)
                } else {
                    viewModel.viewModelScope.launch {
                        SetBiometricEnabledLambda(viewModel, p1, onComplete)()
                    }
                }
            }

            1 -> {
                viewModel.prefs.edit().putBoolean("require_tx_signing", p1).apply()
                viewModel.securityState.update { it.copy(isTransactionSigningRequired = p1) }
            }

            2 -> {
                viewModel.setHideBalances(p1)
            }

            3 -> {
                viewModel.prefs.edit().putBoolean("dark_mode", p1).apply()
                viewModel.settingsState.update { it.copy(isDarkMode = p1) }
            }

            4 -> {
                viewModel.setHideBalances(p1)
            }

            else -> {
                // Any index outside 0 to 4, negatives included, reaches this branch and changes
                // the notifications setting.
                viewModel.prefs.edit().putBoolean("notifications_enabled", p1).apply()
                viewModel.settingsState.update { it.copy(notificationsEnabled = p1) }
            }
        }
    }
}
