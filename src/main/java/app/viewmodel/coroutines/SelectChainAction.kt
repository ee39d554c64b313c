/*
 * Switches the receive screen to another network: persists its chainId, asks the view model for
 * that network's address, then sets both in uiState.
 */
package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel
import kotlinx.coroutines.flow.update

class SelectChainAction(
    private val viewModel: ReceiveViewModel,
    private val network: NetworkUiModel,
) {
    suspend operator fun invoke() {
        // Update persisted selection
        viewModel.networkPreferences.networkPrefs.edit()
            .putInt("selected_chain_id", network.chainId)
            .apply()
        
        val address = viewModel.addressFor(network)
        
        // update applies the copy atomically, so network and address change together without
        // losing a concurrent update.
        viewModel.uiState.update {
            it.copy(
                selectedNetwork = network,
                address = address
            )
        }
    }
}
