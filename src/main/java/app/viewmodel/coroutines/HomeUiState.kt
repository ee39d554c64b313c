/*
 * Holds one immutable snapshot of the home screen's state: loading flags, wallet, balance, token
 * lists, recent transactions, network choice and error.
 */
package app.viewmodel.coroutines

import app.wallet.model.BalanceChange
import app.wallet.model.NetworkUiModel
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionUiModel
import app.wallet.model.WalletInfo
import java.math.BigDecimal

/**
 * No field has a default, so every construction must supply all twelve; wallet, selectedNetwork
 * and error are the only nullable ones.
 */
data class HomeUiState(
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val wallet: WalletInfo?,
    val balance: BigDecimal,
    val balanceChange: BalanceChange,
    val tokens: List<TokenUiModel>,
    val filteredTokens: List<TokenUiModel>,
    val recentTransactions: List<TransactionUiModel>,
    val selectedNetwork: NetworkUiModel?,
    val availableNetworks: List<NetworkUiModel>,
    val lastUpdated: Long,
    val error: String?
)
