/*
 * Resumes a suspended SendViewModel.recordPendingTransaction call by storing the incoming result,
 * setting the sign bit of stateBits and calling the method again with four null arguments and this
 * continuation.
 */
package app.viewmodel.coroutines

import kotlin.coroutines.Continuation

class SendViewModelContinuation(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.SendViewModel,
    completion: Continuation<Any?>
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    var result: Any? = null
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateBits = stateBits or Int.MIN_VALUE
        return viewModel.recordPendingTransaction(null, null, null, null, this)
    }
}
