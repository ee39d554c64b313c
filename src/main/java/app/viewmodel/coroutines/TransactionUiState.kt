package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel
import app.wallet.model.TransactionStatus2
import app.wallet.model.TransactionType2
import app.wallet.model.TransactionUiModel

/**
 * UI State для экрана транзакций
 */
data class TransactionUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val transactions: List<TransactionUiModel> = emptyList(),
    val selectedNetwork: NetworkUiModel? = null,
    val availableNetworks: List<NetworkUiModel> = emptyList(),
    val selectedType: TransactionType2? = null,
    val selectedStatus: TransactionStatus2? = null,
    val lastUpdated: Long = 0L,
    val error: String? = null
)
