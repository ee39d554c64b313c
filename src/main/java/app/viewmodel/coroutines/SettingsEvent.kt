/*
 * One-off settings events form a sealed interface: an error message, onboarding navigation, a
 * biometric on/off flag, and the Enable and Disable actions.
 */
package app.viewmodel.coroutines

/** One-off messages from SettingsViewModel.events. */
sealed interface SettingsEvent {
    data class ShowError(val message: String) : SettingsEvent

    object NavigateToOnboarding : SettingsEvent
}

typealias ErrorEvent2 = SettingsEvent.ShowError

data class BiometricEnabledEvent(val enabled: Boolean) : SettingsEvent

enum class BiometricAction : SettingsEvent { Enable, Disable }
