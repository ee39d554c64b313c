/*
 * Toggles the enabled flag of the network whose chainId equals networkId, then refreshes the
 * enabled count in the UI state and saves the enabled chain ids to preferences. Both later steps
 * read networkConfigFlow.value after the first update, so they see the toggled list.
 */
package app.viewmodel.coroutines

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SettingsNetworkEnableLambda(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.SettingsViewModel,
    private val networkId: Int,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * There is no suspension point, so this runs to the end in one call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.networkConfigFlow.update { state ->
            val updated = state.networks.map {
                // Every network with a matching chainId flips; a networkId that matches none
                // leaves the list unchanged.
                if (it.chainId == networkId) it.copy(isEnabled = !it.isEnabled) else it
            }
            state.copy(networks = updated)
        }
        viewModel.uiStateFlow.update { state ->
            state.copy(enabledNetworkCount = viewModel.networkConfigFlow.value.networks.count { it.isEnabled })
        }
        // Saved as a comma-joined list, e.g. enabled ids 1 and 2 give "1,2"; apply() writes
        // asynchronously.
        viewModel.prefs.edit()
            .putString("enabled_networks", viewModel.networkConfigFlow.value.networks.filter { it.isEnabled }.map { it.chainId }.joinToString(","))
            .apply()
    }
}
