/*
 * Loads a non-null wallet through the view model. A null wallet ends loading and clears the wallet
 * info and the token list.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Wallet
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel
import kotlinx.coroutines.flow.update

class WalletUpdateLambda(private val viewModel: WalletViewModel) {
    suspend operator fun invoke(wallet: Wallet?) {
        if (wallet != null) {
            viewModel.loadWallet(wallet)
        } else {
            viewModel.walletState.update { it.copy(isLoading = false, walletInfo = null, tokens = emptyList()) }
        }
    }
}
