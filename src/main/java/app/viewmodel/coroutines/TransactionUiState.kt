package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel
import app.wallet.model.TransactionStatus2
import app.wallet.model.TransactionType2
import com.welbetra.wallet.domain.model.Transaction

/**
 * UI State для экрана транзакций
 */
data class TransactionUiState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val transactions: List<Transaction>,
    val selectedNetwork: NetworkUiModel?,
    val availableNetworks: List<NetworkUiModel>,
    val selectedType: TransactionType2?,
    val selectedStatus: TransactionStatus2?,
    val lastUpdated: Long,
    val error: String?
)
