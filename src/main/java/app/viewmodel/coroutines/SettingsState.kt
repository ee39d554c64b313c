package app.viewmodel.coroutines

/**
 * No field has a default, so every value must be given when building it.
 */
data class SettingsState(
    val isLoading: Boolean,
    val walletName: String,
    val isDarkMode: Boolean,
    val hideBalances: Boolean,
    val notificationsEnabled: Boolean,
    val currentLanguage: String,
    val currentCurrency: String,
    val appVersion: String,
    val isBackedUp: Boolean,
    val enabledNetworkCount: Int,
    val error: String?
)
