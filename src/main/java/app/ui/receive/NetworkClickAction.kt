package app.ui.receive

import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel

/**
 * Selects the network in the view model, then runs the callback.
 */
class NetworkClickAction(
    val viewModel: ReceiveViewModel,
    val network: NetworkUiModel,
    val onSelected: () -> Unit,
    val types: Int
) : () -> Unit {
    /**
     * Selection is applied before the callback runs, so the callback sees the new network.
     */
    override fun invoke() {
        viewModel.selectNetwork(network)
        onSelected()
    }
}
