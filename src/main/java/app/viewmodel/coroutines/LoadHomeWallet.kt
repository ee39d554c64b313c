/*
 * Loads the active wallet for the home screen and keeps it in step with the repository. It sets a
 * loading state, then collects the active-wallet flow wrapped in CatchingFlow with a
 * ViewModelErrorHandler. Each non-null wallet goes to onWalletLoaded, while a null one clears the
 * wallet, tokens and recent transactions and ends loading. An exception that reaches the catch
 * stores its message or a fixed fallback.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.constraints.ViewModelErrorHandler
import app.flow.CatchingFlow
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

fun loadHomeWallet(model: HomeViewModel) = model.viewModelScope.launch {
    val flow = model.mutableUiState
    flow.getAndUpdate { current -> current.copy(isLoading = true, errorMessage = null) }
    try {
        CatchingFlow(model.walletRepository.observeActiveWallet(), ViewModelErrorHandler(model)).collect { activeWallet ->
            if (activeWallet != null) {
                with(model) { onWalletLoaded(activeWallet) }
            } else {
                flow.getAndUpdate { current -> current.copy(isLoading = false, wallet = null, tokens = emptyList(), recentTransactions = emptyList()) }
            }
        }
    } catch (e: Exception) {
        flow.getAndUpdate { current -> current.copy(isLoading = false, errorMessage = e.message ?: "Failed to load wallet") }
    }
}
