/*
 * Serves as a click callback for one network row. Invoking it starts a coroutine in the view
 * model's viewModelScope, which runs SettingsNetworkEnableLambda for the row's chainId. The work
 * therefore continues after the click and is cancelled along with the view model.
 */
package app.settings.ui

import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.SettingsNetworkEnableLambda
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

class SettingsActionLambda(
    private val kind: Int,
    private val item: NetworkUiModel,
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        // Every branch of both when levels launches the same block with the view model,
        // item.chainId and a null third argument, so the outcome does not depend on kind.
        when (kind) {
            0 -> {
                when (kind) {
                    0 -> {
                        val networkId = item.chainId
                        // launch returns at once, so invoke finishes before the enable work has
                        // run.
                        viewModel.viewModelScope.launch(block = SettingsNetworkEnableLambda(viewModel, networkId, null))
                    }
                    else -> {
                        val networkId = item.chainId
                        viewModel.viewModelScope.launch(block = SettingsNetworkEnableLambda(viewModel, networkId, null))
                    }
                }
            }
            else -> {
                when (kind) {
                    0 -> {
                        val networkId = item.chainId
                        viewModel.viewModelScope.launch(block = SettingsNetworkEnableLambda(viewModel, networkId, null))
                    }
                    else -> {
                        val networkId = item.chainId
                        viewModel.viewModelScope.launch(block = SettingsNetworkEnableLambda(viewModel, networkId, null))
                    }
                }
            }
        }
    }
}
