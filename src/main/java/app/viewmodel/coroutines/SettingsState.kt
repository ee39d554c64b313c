package app.viewmodel.coroutines

/**
 * The defaults are the values shown before the settings are read.
 */
data class SettingsState(
    val isLoading: Boolean = false,
    val walletName: String = "",
    val isDarkMode: Boolean = false,
    val hideBalances: Boolean = false,
    val notificationsEnabled: Boolean = true,
    val currentLanguage: String = "English",
    val currentCurrency: String = "USD",
    val appVersion: String = "1.0.0",
    val isBackedUp: Boolean = false,
    val enabledNetworkCount: Int = 0,
    val error: String? = null
)
