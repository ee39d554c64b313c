/*
 * Loads the wallet's accounts, syncs the one on the selected network (or the first account when no
 * network is selected), then publishes the network list. Loading is switched on first; every path
 * except the sync path switches it off here, and any exception goes into the error field.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.flow.update

suspend fun TransactionViewModel.loadAccounts() {
    _uiState.update { it.copy(isLoading = true) }

    try {
        val wallet = walletRepository.refreshAll()

        // With no wallet, loading stops and the list is emptied; the available networks are left
        // unchanged.
        if (wallet == null) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    transactions = emptyList()
                )
            }
            return
        }

        accounts = wallet.accounts

        val selectedNetwork = _uiState.value.selectedNetwork
        // Accounts are matched by chainId, so a selected network with no matching account leads to
        // the empty-list branch below.
        val account = if (selectedNetwork != null) {
            accounts.find { it.network.chainId == selectedNetwork.chainId }
        } else accounts.firstOrNull()

        if (account != null) {
            syncAccount(account)
        } else {
            _uiState.update {
                it.copy(isLoading = false, transactions = emptyList())
            }
        }

        // The network items are built from all accounts, whether or not an account was synced.
        val networkItems = buildNetworkItems(accounts)
        _uiState.update {
            it.copy(availableNetworks = networkItems)
        }

    } catch (e: Exception) {
        _uiState.update {
            it.copy(
                isLoading = false,
                error = e.message
            )
        }
    }
}
