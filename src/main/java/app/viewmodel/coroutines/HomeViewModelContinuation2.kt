/*
 * Holds the suspended state of a HomeViewModel.refreshBalances call; on resumption it stores the
 * result, sets the sign bit of stateBits and calls refreshBalances again with itself as the
 * continuation.
 */
package app.viewmodel.coroutines

class HomeViewModelContinuation2(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.HomeViewModel,
    completion: kotlin.coroutines.Continuation<Any?>
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    var result: Any? = null
    var stateBits: Int = 0
    var flag: Boolean = false
    var savedState: Any? = null
    var savedViewModel: com.welbetra.wallet.presentation.viewmodel.HomeViewModel? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        stateBits = stateBits or Int.MIN_VALUE
        return viewModel.refreshBalances(this)
    }
}
