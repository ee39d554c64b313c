/*
 * Holds the settings screen's state in three state flows (general settings, security and networks)
 * and stores the user's choices in the private SharedPreferences file "settings_prefs". Each
 * setter writes its preference first and then updates the matching flow, so the stored value and
 * the screen agree. The hide-balances flag is kept in both the settings flow and the security
 * flow. Initial loading is handed from init to helper loaders that receive this view model.
 * Operations on secrets check the PIN through EncryptionManager, run in viewModelScope and report
 * back through a callback instead of through state.
 */
package com.welbetra.wallet.presentation.viewmodel

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welbetra.wallet.core.security.BiometricManager
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.domain.model.Account
import com.welbetra.wallet.domain.model.Network
import app.wallet.repository.PrivateKeyExportLambda
import app.wallet.repository.WalletRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.wallet.model.NetworkUiModel
import app.wallet.viewmodel.NetworkViewModel
import repository.TokenRepository
import repository.WalletRepository
import app.viewmodel.coroutines.NetworksState
import app.viewmodel.coroutines.SecurityState
import app.viewmodel.coroutines.SettingsState
import app.viewmodel.coroutines.LoadSettingsAction
import app.viewmodel.coroutines.ResetWalletAction
import app.viewmodel.coroutines.SettingsAccountsLoader
import app.viewmodel.coroutines.SettingsEvent
import app.viewmodel.coroutines.SettingsStateLoader
import app.viewmodel.coroutines.loadSettingsState
import app.wallet.model.AutoLockTimeout

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val walletRepository: WalletRepository,
    tokenRepository: TokenRepository,
    val encryptionManager: EncryptionManager,
    val biometricManager: BiometricManager
) : ViewModel() {

    /**
     * The same flow is exposed under several names: state and settings are read-only views, while
     * settingsState and uiStateFlow return the mutable flow itself, so a caller holding those can
     * write to it.
     */
    private val _state = MutableStateFlow(SettingsState())
    val state = _state.asStateFlow()
    val settings get() = state
    val settingsState get() = _state
    val uiStateFlow get() = _state

    /**
     * Public and mutable under both names; its hideBalances is kept equal to the one in _state by
     * setHideBalances and loadSettings.
     */
    val _securityState = MutableStateFlow(SecurityState())
    val securityState = _securityState

    /**
     * networksState is read-only, while walletState and networkConfigFlow return the mutable flow.
     */
    private val _networksState = MutableStateFlow(NetworksState())
    val networksState = _networksState.asStateFlow()
    val walletState get() = _networksState
    val networkConfigFlow get() = _networksState

    /**
     * Has no replay or buffer: an event emitted while nothing collects is lost, and emit suspends
     * until the current collectors take it.
     */
    private val _events = MutableSharedFlow<SettingsEvent>()
    val events get() = _events

    /**
     * Lazy, so the preferences file is opened on the first read of prefs rather than in the
     * constructor.
     */
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
    }

    /**
     * loadSettingsState runs synchronously first; the three launched loaders are separate
     * coroutines, so the order in which they finish is not fixed.
     */
    init {
        loadSettingsState(this)
        viewModelScope.launch { SettingsStateLoader(this@SettingsViewModel).load() }
        viewModelScope.launch { SettingsAccountsLoader(this@SettingsViewModel).load() }
        viewModelScope.launch { LoadSettingsAction(this@SettingsViewModel) }
    }

    /**
     * A preference stored under another type makes the getter throw ClassCastException; the empty
     * catch then leaves the state at its defaults ("USD", "English", balances shown).
     */
    private fun loadSettings() {
        viewModelScope.launch {
            try {
                val p = prefs
                val hideBalances = p.getBoolean("hide_balances", false)
                val currency = p.getString("currency", "USD") ?: "USD"
                val language = p.getString("language", "English") ?: "English"
                _state.update {
                    it.copy(hideBalances = hideBalances, currentCurrency = currency, currentLanguage = language)
                }
                _securityState.update { it.copy(hideBalances = hideBalances) }
            } catch (_: Exception) {}
        }
    }

    private fun loadSecuritySettings() {
        viewModelScope.launch {
            val biometricEnabled = prefs.getBoolean("biometric_enabled", false)
            _securityState.update { it.copy(isBiometricEnabled = biometricEnabled) }
        }
    }

    private fun loadNetworks() {
        viewModelScope.launch {
            // first() takes one snapshot of the accounts, so later account changes do not rebuild
            // this list.
            val accounts = walletRepository.observeAccounts().first()
            _networksState.update { it.copy(isLoading = false, networks = buildNetworkItems(accounts)) }
        }
    }

    private fun loadAppVersion() {
        viewModelScope.launch {
            try {
                // A null versionName falls back to "1.0.0"; a failed lookup is swallowed and
                // leaves appVersion unchanged.
                val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0.0"
                _state.update { it.copy(appVersion = version) }
            } catch (_: Exception) {}
        }
    }

    /**
     * Returns the fixed built-in list plus the user's saved networks, each marked enabled when its
     * chain id is in enabledIds.
     */
    fun buildNetworkItems(accounts: List<Account>): List<NetworkUiModel> {
        // Read saved enabled networks (comma-separated chain IDs)
        val saved = prefs.getString("enabled_networks", null)
        // A missing or empty preference falls back to the accounts' chain ids. Otherwise
        // non-numeric parts are dropped: "1,137,x" gives {1, 137}, and "x" alone gives an empty
        // set, so nothing is enabled.
        val enabledIds = if (!saved.isNullOrEmpty()) {
            saved.split(",").mapNotNull { it.toIntOrNull() }.toSet()
        } else {
            accounts.map { it.network.chainId }.toSet()
        }

        // Built-in entries come back in this order, ahead of any saved network.
        val all = listOf(
            NetworkUiModel(1, "Ethereum", "ETH", null, "https://eth.llamarpc.com", "https://etherscan.io", false, enabledIds.contains(1), 0),
            NetworkUiModel(56, "BNB Chain", "BNB", null, "https://bsc-dataseed.binance.org", "https://bscscan.com", false, enabledIds.contains(56), 0),
            NetworkUiModel(137, "Polygon", "MATIC", null, "https://polygon-rpc.com", "https://polygonscan.com", false, enabledIds.contains(137), 0),
            NetworkUiModel(42161, "Arbitrum", "ETH", null, "https://arb1.arbitrum.io/rpc", "https://arbiscan.io", false, enabledIds.contains(42161), 0),
            NetworkUiModel(10, "Optimism", "ETH", null, "https://mainnet.optimism.io", "https://optimistic.etherscan.io", false, enabledIds.contains(10), 0),
            NetworkUiModel(43114, "Avalanche", "AVAX", null, "https://api.avax.network/ext/bc/C/rpc", "https://snowtrace.io", false, enabledIds.contains(43114), 0),
            NetworkUiModel(101, "Solana", "SOL", null, "https://api.mainnet-beta.solana.com", "https://solscan.io", false, enabledIds.contains(101), 0),
            NetworkUiModel(728126428, "TRON", "TRX", "https://assets.coingecko.com/coins/images/1094/small/tron-logo.png", "https://api.trongrid.io", "https://tronscan.org", false, enabledIds.contains(728126428), 0),
            NetworkUiModel(728126429, "TRON Nile", "TRX", "https://assets.coingecko.com/coins/images/1094/small/tron-logo.png", "https://nile.trongrid.io", "https://nile.tronscan.org", true, enabledIds.contains(728126429), 0),
            NetworkUiModel(728126430, "TRON Shasta", "TRX", "https://assets.coingecko.com/coins/images/1094/small/tron-logo.png", "https://api.shasta.trongrid.io", "https://shasta.tronscan.org", true, enabledIds.contains(728126430), 0),
            NetworkUiModel(5, "Goerli", "ETH", null, "https://goerli.infura.io/v3/", "https://goerli.etherscan.io", true, enabledIds.contains(5), 0),
            NetworkUiModel(11155111, "Sepolia", "ETH", null, "https://sepolia.infura.io/v3/", "https://sepolia.etherscan.io", true, enabledIds.contains(11155111), 0)
        )
        // Networks the user added follow the built-in ones; one with a built-in chain id takes
        // that entry's place.
        val custom = NetworkViewModel.savedNetworks(prefs).map {
            // The enabled check uses the same converted Int id that the entry carries.
            NetworkUiModel(it.chainId.toInt(), it.name, it.symbol, null, it.rpcUrl, it.explorerUrl, it.isTestnet, enabledIds.contains(it.chainId.toInt()), 0)
        }
        // Saved networks are not deduplicated among themselves, so two saved entries with one
        // chain id both appear.
        return all.filter { builtIn -> custom.none { it.chainId == builtIn.chainId } } + custom
    }

    fun setHideBalances(hide: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the flows are updated right after.
        prefs.edit().putBoolean("hide_balances", hide).apply()
        _state.update { it.copy(hideBalances = hide) }
        _securityState.update { it.copy(hideBalances = hide) }
    }

    /**
     * Flips the value held in the security flow, not the value read back from preferences.
     */
    fun toggleHideBalances() = setHideBalances(!_securityState.value.hideBalances)

    fun toggleTransactionSigning() {
        // Like toggleHideBalances, reads the current flag from the flow, so the stored value
        // becomes whatever the screen showed, inverted.
        val required = !_securityState.value.isTransactionSigningRequired
        prefs.edit().putBoolean("require_tx_signing", required).apply()
        _securityState.update { it.copy(isTransactionSigningRequired = required) }
    }

    /** Stored in minutes, where SessionManager reads it. */
    fun setAutoLockTimeout(timeout: AutoLockTimeout) {
        prefs.edit().putInt("auto_lock_timeout", timeout.minutes).apply()
        _securityState.update { it.copy(autoLockTimeout = timeout) }
    }

    fun resetWallet(pin: String, onComplete: (Boolean) -> Unit) {
        // The PIN and onComplete are passed through unchanged; when onComplete runs is decided by
        // the action.
        viewModelScope.launch { ResetWalletAction(this@SettingsViewModel, pin, onComplete)() }
    }

    /** Hands back the recovery phrase, or null when the PIN is wrong. */
    fun getMnemonic(pin: String, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            // The PIN is checked before decryption, and a failed decryption also becomes null
            // through getOrNull, so the caller gets null in both cases.
            onResult(if (encryptionManager.verifyPin(pin)) walletRepository.decryptMnemonic(pin).getOrNull() else null)
        }
    }

    /** Hands back the network's private key in hex, or null when the PIN is wrong or export fails. */
    fun exportPrivateKey(network: Network, pin: String, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            // The cast throws when the repository is another implementation; nothing here catches
            // it, so the coroutine fails and onResult is never called.
            val repository = walletRepository as WalletRepositoryImpl
            // Reads the active wallet's encrypted mnemonic once; it is null when there is no
            // active wallet or account.
            val encrypted = repository.walletDao.observeActiveWalletWithActiveAccount().first()?.wallet?.encryptedMnemonic
            // The PIN is verified only when an encrypted mnemonic exists, because &&
            // short-circuits; otherwise the result is null without a PIN check.
            onResult(if (encrypted != null && encryptionManager.verifyPin(pin)) PrivateKeyExportLambda(repository, encrypted, network)().getOrNull() else null)
        }
    }
}
