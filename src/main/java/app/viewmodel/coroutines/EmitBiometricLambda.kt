/*
 * Emits a BiometricEnabledEvent with the given flag on the settings view model's events flow.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

class EmitBiometricLambda(private val viewModel: SettingsViewModel, private val enabled: Boolean) {
    suspend operator fun invoke() {
        viewModel.events.emit(BiometricEnabledEvent(enabled))
    }
}
