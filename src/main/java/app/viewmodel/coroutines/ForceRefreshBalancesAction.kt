/*
 * Reloads the wallet, picks the account for the selected network and loads that network's tokens.
 * It then writes their USD total and the token list into the UI state and saves the tokens. It
 * returns silently when no network is selected, the refreshed wallet is null or no account
 * matches.
 */
package app.viewmodel.coroutines

import android.util.Log
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

/**
 * Принудительно обновляет балансы токенов
 */
class ForceRefreshBalancesAction (
    private val viewModel: HomeViewModel
) {

    suspend operator fun invoke(

    ) {
        val network = viewModel.mutableUiState.value.selectedNetwork ?: return

        // Получаем текущий кошелёк
        val refreshedWallet = viewModel.walletRepository.refreshAll() ?: return
        val wallet = refreshedWallet

        // Обрабатываем тестовые сети
        Log.d("HomeVM", "forceRefreshBalances: network=${network.name}, chainId=${network.chainId}")
        val effectiveChainId = when (network.chainId) {
            // Nile and Shasta use the TRON mainnet account. The original network is still passed
            // to the token load below.
            Network.TRON_NILE.chainId, Network.TRON_SHASTA.chainId -> Network.TRON.chainId
            else -> network.chainId
        }
        
        val targetAccount = wallet.accounts.firstOrNull {
            it.network.chainId == effectiveChainId
        } ?: return

        try {
            // Загружаем токены для текущей сети
            val tokens = viewModel.loadTokensForNetwork(targetAccount, network)

            // An empty token list leaves the previous balance and tokens in state untouched.
            if (tokens.isNotEmpty()) {
                // Sums the per-token USD values, e.g. 10.5 and 2 give 12.5.
                val totalBalance = tokens.fold(BigDecimal.valueOf(0)) { acc, token ->
                    acc + token.balanceUsd
                }

                val totalChange = HomeViewModel.calculateTotalBalance(tokens)

                // filteredTokens is reset to the full list, so any filter applied earlier is
                // dropped.
                viewModel.mutableUiState.update { state ->
                    state.copy(
                        balance = totalBalance,
                        balanceChange = totalChange,
                        tokens = tokens,
                        filteredTokens = tokens,
                        lastUpdated = System.currentTimeMillis()
                    )
                }

                // Сохраняем токены
                viewModel.saveTokens(tokens)

                Log.d("HomeVM", "forceRefreshBalances: updated ${tokens.size} tokens, total=$totalBalance USD")
            }
        } catch (e: Exception) {
            // Errors are only logged. If saving fails after the update, the new state is kept.
            Log.e("HomeVM", "forceRefreshBalances error: ${e.message}")
        }
    }
}
