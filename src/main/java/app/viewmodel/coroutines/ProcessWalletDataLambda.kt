/*
 * Loads tokens and transactions for one account on one network and writes them into the home view
 * model's UI state. The result is discarded if the selected network changed during loading, or if
 * it would replace existing non-native tokens with none. Otherwise it computes balances, saves the
 * tokens and updates the state once.
 */
package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel
import app.wallet.model.WalletInfo
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

class ProcessWalletDataLambda(
    private val viewModel: HomeViewModel,
    private val preferredAccount: NetworkUiModel?,
    private val accounts: List<NetworkUiModel>,
    private val account: Account,
    private val filter: WalletInfo,
) {
    suspend operator fun invoke() {
        try {
            // The network comes from the current selection, then preferredAccount, then the first
            // of accounts. If all are absent, it returns without clearing isLoading or
            // isRefreshing.
            val network = viewModel.mutableUiState.value.selectedNetwork ?: preferredAccount ?: accounts.firstOrNull() ?: return
            val tokens = viewModel.loadTokensForNetwork(account, network)
            val transactions = viewModel.loadAccountTransactions(account)

            // Drop this result if the selected network changed while loading.
            val current = viewModel.mutableUiState.value
            if (current.selectedNetwork != null && current.selectedNetwork.chainId != network.chainId) return

            // Keep the existing list rather than replacing its non-native tokens with none.
            if (current.tokens.isNotEmpty() && current.tokens.count { !it.isNative } > 0 && tokens.count { !it.isNative } == 0) {
                android.util.Log.w("HomeVM", "processWalletData: would lose ${current.tokens.count { !it.isNative }} tokens, keeping existing")
                viewModel.mutableUiState.update { it.copy(isLoading = false, isRefreshing = false) }
                return
            }

            // Starts from zero, so an empty token list gives a zero balance.
            val totalBalance = tokens.fold(BigDecimal.ZERO) { acc, token -> acc + token.balanceUsd }
            val balanceChange = HomeViewModel.calculateTotalBalance(tokens)

            // Saving is skipped for an empty list.
            if (tokens.isNotEmpty()) viewModel.saveTokens(tokens)

            viewModel.mutableUiState.update { state ->
                state.copy(
                    isLoading = false,
                    isRefreshing = false,
                    wallet = filter,
                    balance = totalBalance,
                    balanceChange = balanceChange,
                    tokens = tokens,
                    filteredTokens = tokens,
                    recentTransactions = transactions,
                    selectedNetwork = network,
                    availableNetworks = accounts,
                    lastUpdated = System.currentTimeMillis()
                )
            }
        } catch (e: Exception) {
            android.util.Log.e("HomeVM", "processWalletData error: ${e.message}")
            // Any exception from loading or saving still clears both loading flags so they do not
            // stay set.
            viewModel.mutableUiState.update { it.copy(isLoading = false, isRefreshing = false) }
        }
    }
}
