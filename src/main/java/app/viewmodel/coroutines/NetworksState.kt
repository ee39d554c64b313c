package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network

/**
 * UI State for Networks
 */
data class NetworksState(
    val isLoading: Boolean = false,
    val networks: List<Network> = emptyList(),
    val error: String? = null
)
