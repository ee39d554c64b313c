/*
 * Resumes a suspended HomeViewModel.buildNativeToken call.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class HomeViewModelFetchContinuation(
    private val viewModel2: HomeViewModel,
    completion: kotlin.coroutines.Continuation<Any?>
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    var result: Any? = null
    var stateBits: Int = 0
    var viewModel: HomeViewModel? = null
    var network: Network? = null
    var amount: java.math.BigDecimal? = null
    var stepIndex: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateBits = stateBits or Int.MIN_VALUE
        val networkContracts = HomeViewModel.usdtContracts
        // Both arguments are passed as null, and this object goes in as the continuation with the
        // sign bit of stateBits already set, so the call is told it is being resumed.
        return viewModel2.buildNativeToken(null, null, this)
    }
}
