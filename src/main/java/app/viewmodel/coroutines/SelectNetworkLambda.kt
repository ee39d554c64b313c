package app.viewmodel.coroutines

import android.util.Log
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.update

/**
 * Reloads the wallet, picks the account for the chosen network and,
 * if that network is still selected, shows its tokens and total balance.
 */
class SelectNetworkLambda(val viewModel: HomeViewModel, val network: NetworkUiModel) {
  suspend operator fun invoke() {
    try {
      val wallet = viewModel.walletRepository.refreshAll()
      // Without a wallet the state is left unchanged.
      if (wallet == null) return
      val accounts = wallet.accounts
      // The Tron test networks use the account of the Tron main network
      val isTron = network.chainId == Network.TRON_NILE.chainId || network.chainId == Network.TRON_SHASTA.chainId
      val account = (if (isTron) {
        accounts.firstOrNull { it.network.chainId == Network.TRON.chainId }
      } else {
        accounts.firstOrNull { it.network.chainId == network.chainId }
      }) ?: accounts.firstOrNull()
      if (account == null) return
      val tokens = viewModel.loadTokensForNetwork(account, network)
      val current = viewModel.mutableUiState.value
      // The network may have changed while tokens loaded, so results are applied only if this
      // network is still the selected one.
      if (current.selectedNetwork != null && current.selectedNetwork.chainId == network.chainId) {
        viewModel.mutableUiState.update { old ->
          old.copy(
            wallet = old.wallet?.withAddress(account.address),
            balance = tokens.sumOf { it.balanceUsd },
            balanceChange = HomeViewModel.calculateTotalBalance(tokens),
            tokens = tokens,
            filteredTokens = tokens,
            lastUpdated = System.currentTimeMillis()
          )
        }
        val tmp = tokens.sumOf { it.balanceUsd }
        viewModel.saveTokens(tokens)
      }
    } catch (e: Exception) {
      // Failures are only logged, so the screen keeps its previous tokens and balance.
      Log.e("HomeVM", "selectNetwork error: " + e.message)
    }
  }
}
