package app.viewmodel.coroutines

import app.wallet.model.BalanceChange
import app.wallet.model.NetworkUiModel
import app.wallet.model.WalletInfo
import java.math.BigDecimal

/**
 * Immutable home-screen snapshot; change it through copy. wallet and selectedNetwork may be null.
 */
data class HomeUiState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val wallet: WalletInfo?,
    val balance: BigDecimal,
    val balanceChange: BalanceChange,
    val tokens: List<Any>,
    val filteredTokens: List<Any>,
    val recentTransactions: List<Any>,
    val selectedNetwork: NetworkUiModel?,
    val availableNetworks: List<Any>,
    val lastUpdated: Long,
    val error: String?
)
