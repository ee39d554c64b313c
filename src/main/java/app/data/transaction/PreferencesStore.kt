package app.data.transaction

import android.content.Context
import android.content.SharedPreferences

class PreferencesStore(val context: Context) {
    /**
     * Each file is opened on first access, not at construction. MODE_PRIVATE keeps it to this app.
     */
    val networkPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("network_preferences", Context.MODE_PRIVATE)
    }

    val walletSettings: SharedPreferences by lazy {
        context.getSharedPreferences("wallet_settings", Context.MODE_PRIVATE)
    }
}
