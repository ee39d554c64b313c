package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel

/**
 * UI State for Networks
 */
data class NetworksState(
    val isLoading: Boolean = false,
    val networks: List<NetworkUiModel> = emptyList(),
    val error: String? = null
)
