/*
 * Holds the receive screen's state; the defaults describe an empty, idle screen with no network
 * selected.
 */
package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel

data class ReceiveUiState(
    val isLoading: Boolean = false,
    val walletName: String = "",
    val address: String = "",
    val selectedNetwork: NetworkUiModel? = null,
    val availableNetworks: List<NetworkUiModel> = emptyList(),
    val error: String? = null,
)
