/*
 * Loads the wallet for SendViewModel through walletRepository.refreshAll and selects its first
 * account, writing any Exception message into the UI error.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SendWalletLoadLambda(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.SendViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val wallet = viewModel.walletRepository.refreshAll()
            wallet?.let {
                // An empty account list sets selectedAccount to null; a null wallet leaves it
                // unchanged.
                viewModel.selectedAccount = it.accounts.firstOrNull()
            }
        } catch (e: Exception) {
            // Failures become the UI error message instead of propagating.
            viewModel.uiStateFlow.update { it.copy(error = e.message) }
        }
    }
}
