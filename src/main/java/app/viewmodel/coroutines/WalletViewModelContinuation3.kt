/*
 * Resumes a suspended WalletViewModel.loadWallet call: invokeSuspend stores the incoming result,
 * sets the sign bit of stateBits and calls loadWallet again with a null first argument and this
 * continuation.
 */
package app.viewmodel.coroutines

import app.wallet.model.NetworkUiModel
import app.wallet.model.WalletInfo
import com.welbetra.wallet.presentation.viewmodel.WalletViewModel
import kotlin.coroutines.Continuation

class WalletViewModelContinuation3(
    private val viewModel: WalletViewModel,
    completion: Continuation<Any?>
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    var result: Any? = null
    var stateBits: Int = 0
    var walletViewModel: WalletViewModel? = null
    var accounts: List<*>? = null
    var network: NetworkUiModel? = null
    var token: WalletInfo? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR-ing with Int.MIN_VALUE sets only the top bit, so the lower bits of stateBits stay
        // intact.
        stateBits = stateBits or Int.MIN_VALUE
        return viewModel.loadWallet(null, this)
    }
}
