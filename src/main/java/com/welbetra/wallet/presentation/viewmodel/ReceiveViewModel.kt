/*
 * Builds the receive screen's state. It loads every account across the stored wallets, reduces
 * them to one network entry per chain, and picks a starting network from the saved preference. The
 * address shown is always the first account on the selected chain. selectNetwork saves the new
 * choice and then recomputes the address, so all address lookups depend on the accounts cached
 * during loading.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.ReceiveUiState
import app.wallet.model.ChainMapper
import app.wallet.model.NetworkUiModel
import app.data.transaction.PreferencesStore as NetworkPreferences
import repository.WalletRepository
import com.welbetra.wallet.domain.model.Account
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the ReceiveScreen.
 *
 * Responsibilities:
 * - Load wallet + all accounts from repository
 * - Maintain list of available networks and accounts
 * - Keep track of selected network
 * - Compute the currently-active address based on selected network
 * - Provide a single reactive UI state (StateFlow<ReceiveUiState>)
 */
@HiltViewModel
class ReceiveViewModel @Inject constructor(
    @param:ApplicationContext private val context: Context,
    val walletRepository: WalletRepository,
    val networkPreferences: NetworkPreferences
) : ViewModel() {

    /**
     * isLoading starts as true, so the screen shows a loading state until refreshWalletAndAccounts
     * publishes its first result.
     */
    private val _uiState = MutableStateFlow(ReceiveUiState(isLoading = true))
    val uiStateFlow: StateFlow<ReceiveUiState> = _uiState.asStateFlow()
    val uiState get() = _uiState

    private val _events = MutableSharedFlow<String>()

    // Stores all loaded accounts
    var accounts: List<Account> = emptyList()

    init {
        refreshWalletAndAccounts()
    }

    // ------------------------------
    // Wallet + Account Loading
    // ------------------------------

    /**
     * Load wallet metadata + its accounts.
     */
    private fun refreshWalletAndAccounts() {
        viewModelScope.launch {
            try {
                val metadata = walletRepository.loadWallets()

                // With no wallets, loading stops with an empty network list; selectedNetwork and
                // address keep their initial values.
                if (metadata.isNullOrEmpty()) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            walletName = "",
                            availableNetworks = emptyList()
                        )
                    }
                    return@launch
                }

                // Cached in this field so that resolveAddressForNetwork can look up addresses
                // later, including when selectNetwork runs.
                accounts = walletRepository.getAllWalletsAccounts()

                // One entry is produced per chain, in account order.
                val networks = accounts.map {
                    // For example, two accounts on chain 1 and one on chain 137 produce two
                    // entries, ordered by the first account on each chain.
                    ChainMapper.fromChainId(it.network.chainId)
                }.distinctBy { it.chainId }

                // Fetch last selected network
                val storedChainId: Int? = networkPreferences.selectedNetworkFlow.firstOrNull()

                // The saved chain wins; otherwise the first listed network is used, and
                // ETH_MAINNET only applies when there are no networks at all.
                val initialChainId = storedChainId
                    ?: networks.firstOrNull()?.chainId
                    ?: ChainMapper.ETH_MAINNET

                // If the saved chain has no account, for example after its account is gone, the
                // first network is chosen instead. With no networks the result is null and the
                // address becomes empty.
                val initialNetwork = networks.find { it.chainId == initialChainId }
                    ?: networks.firstOrNull()

                _uiState.update { state ->
                    state.copy(
                        isLoading = false,
                        availableNetworks = networks,
                        selectedNetwork = initialNetwork,
                        address = resolveAddressForNetwork(initialNetwork)
                    )
                }

            } catch (t: Throwable) {
                // Any failure while loading ends the loading state with a generic error; earlier
                // values such as the network list are kept.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        error = "Failed to load wallet"
                    )
                }
            }
        }
    }

    // ------------------------------
    // Helpers
    // ------------------------------

    /**
     * Returns correct address for the selected network
     */
    private fun resolveAddressForNetwork(
        network: NetworkUiModel?
    ): String {
        if (network == null) return ""

        // When several accounts share a chain, the one that comes first in the cached list
        // supplies the address.
        val account = accounts.firstOrNull {
            it.network.chainId == network.chainId
        }

        return account?.address ?: ""
    }

    /**
     * Public access to the same lookup, which also returns an empty string for a null network or a
     * chain with no account.
     */
    fun addressFor(network: NetworkUiModel?) = resolveAddressForNetwork(network)

    // ------------------------------
    // Network Switching
    // ------------------------------

    /**
     * Switch wallet active network.
     * Updates UI and persists selection.
     */
    fun selectNetwork(network: NetworkUiModel) {
        viewModelScope.launch {
            // The choice is saved before the UI state changes, and the selected network and its
            // address are then updated together in a single state change.
            networkPreferences.saveSelectedNetwork(network.chainId)

            _uiState.update {
                it.copy(
                    selectedNetwork = network,
                    address = resolveAddressForNetwork(network)
                )
            }
        }
    }
}
