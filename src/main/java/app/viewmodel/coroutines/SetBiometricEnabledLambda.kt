/*
 * Persists the biometric setting first, then mirrors it into the security state, emits Enable or
 * Disable, and reports true. If persisting throws, the state is left unchanged, an error event is
 * emitted and onResult gets false.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.update

class SetBiometricEnabledLambda(
    private val viewModel: SettingsViewModel,
    private val enabled: Boolean,
    private val onResult: (Boolean) -> Unit,
) {
    suspend operator fun invoke() {
        try {
            viewModel.encryptionManager.setBiometricEnabled(enabled)
            viewModel._securityState.update { it.copy(isBiometricEnabled = enabled) }
            viewModel.events.emit(if (enabled) BiometricAction.Enable else BiometricAction.Disable)
            onResult(true)
        } catch (e: Exception) {
            viewModel.events.emit(ErrorEvent2(e.message ?: "Failed to update biometric setting"))
            onResult(false)
        }
    }
}
