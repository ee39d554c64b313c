/*
 * Emits a fixed "Biometric not available" error event into the settings view model's event stream.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

internal class BiometricUnavailableEmitter(
    private val settingsViewModel: SettingsViewModel
) {
    suspend fun emit() {
        settingsViewModel.events.emit(ErrorEvent2("Biometric not available"))
    }
}
