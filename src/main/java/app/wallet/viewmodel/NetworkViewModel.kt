package app.wallet.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import app.back.NetworkConfig
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Keeps the networks the user adds, as a JSON list under "custom_networks" in the settings file,
 * where the network list (SettingsViewModel.buildNetworkItems) reads them. A network added again
 * with the same chain id replaces the earlier one.
 */
class NetworkViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)

    fun addNetwork(network: NetworkConfig) {
        val networks = savedNetworks(prefs).filter { it.chainId != network.chainId } + network
        prefs.edit().putString("custom_networks", Json.encodeToString(networks)).apply()
    }

    companion object {
        fun savedNetworks(prefs: SharedPreferences): List<NetworkConfig> =
            Json.decodeFromString(prefs.getString("custom_networks", null) ?: "[]")
    }
}
