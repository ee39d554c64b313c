/*
 * Keeps the selected network chain id in a private preferences file opened lazily on first access.
 * The id is exposed both as a nullable read and as a one-shot Flow.
 */
package app.data.transaction

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class PreferencesStore(val context: Context) {
    val networkPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("network_preferences", Context.MODE_PRIVATE)
    }

    val walletSettings: SharedPreferences by lazy {
        context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
    }

    /** The chain id the user picked last, or null before the first pick. */
    fun getSelectedNetworkChainId(): Int? =
        networkPrefs.getInt("selected_chain_id", -1).takeIf { it != -1 }

    /**
     * Each collection emits the stored value once and completes, so a later save does not reach an
     * existing collector.
     */
    val selectedNetworkFlow: Flow<Int?>
        get() = flow { emit(getSelectedNetworkChainId()) }

    fun saveSelectedNetwork(chainId: Int) {
        // apply updates the in-memory value at once, so a following read sees it. Saving -1 reads
        // back as null.
        networkPrefs.edit().putInt("selected_chain_id", chainId).apply()
    }
}
