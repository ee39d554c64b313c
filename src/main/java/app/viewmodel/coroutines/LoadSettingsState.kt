/*
 * Fills the settings screen state from stored preferences and the installed package's version
 * name. It marks the state as loading, reads each setting with its default, and then writes all of
 * them in one update, so observers never see a half-filled state. Any exception ends loading and
 * stores its message.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

fun loadSettingsState(model: SettingsViewModel) = model.viewModelScope.launch {
    val flow = model.settingsState
    flow.getAndUpdate { current -> current.copy(isLoading = true) }
    try {
        val darkMode = model.prefs.getBoolean("dark_mode", false)
        val hideBalances = model.prefs.getBoolean("hide_balances", false)
        val notificationsEnabled = model.prefs.getBoolean("notifications_enabled", true)
        // getString is typed nullable, so the elvis repeats the default to keep language and
        // currency non-null.
        val language = model.prefs.getString("language", "English") ?: "English"
        val currency = model.prefs.getString("currency", "USD") ?: "USD"
        // getPackageInfo throws if the package name is not found, which the catch turns into an
        // error, and a null versionName gets the fallback.
        val appVersion = model.context.packageManager.getPackageInfo(model.context.packageName, 0).versionName ?: "1.0.0"
        flow.getAndUpdate { current ->
            current.copy(
                isLoading = false,
                isDarkMode = darkMode,
                hideBalances = hideBalances,
                notificationsEnabled = notificationsEnabled,
                currentLanguage = language,
                currentCurrency = currency,
                appVersion = appVersion
            )
        }
    } catch (e: Exception) {
        flow.getAndUpdate { current -> current.copy(isLoading = false, error = e.message) }
    }
}
