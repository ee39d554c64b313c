/*
 * Builds the receive screen's network list and address from the active wallet. Each account
 * becomes a NetworkUiModel with its chain id, name, symbol and fixed RPC and explorer URLs. The
 * list is then deduplicated by chain id and one network is selected. The state gets the wallet
 * name, the address for the selected network and the available networks, and a missing wallet sets
 * an error instead.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

fun refreshReceiveAccounts(model: ReceiveViewModel) = model.viewModelScope.launch {
    val flow = model.uiState
    // Clearing the error here means a message from an earlier run disappears as soon as a new
    // refresh starts.
    flow.getAndUpdate { current -> current.copy(isLoading = true, error = null) }
    try {
        // The block runs again on every emission of the active wallet, rebuilding the network list
        // each time. An error from the flow ends in the catch below.
        model.walletRepository.observeActiveWallet().collect { wallet ->
            if (wallet != null) {
                val accounts = wallet.accounts
                model.accounts = accounts
                val networks = accounts.map { account ->
                    NetworkUiModel(
                        chainId = account.network.chainId,
                        name = account.network.displayName,
                        symbol = account.network.symbol,
                        logoUrl = null,
                        rpcUrl = when (account.network) {
                            Network.ETHEREUM -> "https://eth.llamarpc.com"
                            Network.SOLANA -> "https://api.mainnet-beta.solana.com"
                            Network.TRON -> "https://api.trongrid.io"
                            Network.TRON_NILE -> "https://nile.trongrid.io"
                            Network.TRON_SHASTA -> "https://api.shasta.trongrid.io"
                        },
                        explorerUrl = when (account.network.chainId) {
                            Network.ETHEREUM.chainId -> "https://etherscan.io"
                            Network.SOLANA.chainId -> "https://solscan.io"
                            Network.TRON.chainId -> "https://tronscan.org"
                            else -> ""
                        },
                        false,
                        true,
                        0
                    )
                }
                // Accounts on the same chain collapse into one entry, and distinctBy keeps the
                // first. For example, chains 1, 1 and 2 give two networks.
                val uniqueNetworks = networks.distinctBy { it.chainId }
                val savedChainId = model.networkPreferences.getSelectedNetworkChainId()
                // The value is read before the update, so a selection made on an earlier emission
                // wins over the saved chain every time, even if the new list lacks that chain.
                val currentState = flow.value
                // Keep the current selection, else the saved chain, else the first network
                val selectedNetwork = currentState.selectedNetwork
                    ?: uniqueNetworks.firstOrNull { it.chainId == savedChainId }
                    ?: uniqueNetworks.firstOrNull()
                // selectedNetwork is null when the wallet has no accounts, and addressFor receives
                // it as is.
                flow.getAndUpdate { current ->
                    current.copy(
                        isLoading = false,
                        walletName = wallet.name,
                        address = with(model) { addressFor(selectedNetwork) },
                        selectedNetwork = selectedNetwork,
                        availableNetworks = uniqueNetworks
                    )
                }
            } else {
                // Only loading and error change here, so the earlier wallet name, address and
                // networks remain in the state.
                flow.getAndUpdate { current -> current.copy(isLoading = false, error = "No wallet found") }
            }
        }
    } catch (e: Exception) {
        flow.getAndUpdate { current -> current.copy(isLoading = false, error = e.message) }
    }
}
