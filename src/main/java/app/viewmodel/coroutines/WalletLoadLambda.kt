/*
 * Loads and observes the active wallet for WalletViewModel as a resumable state machine keyed by
 * label. At label 0 it marks walletState as loading with no error. It then wraps the repository's
 * active-wallet flow in CatchingFlow with a ViewModelErrorHandler and collects it with
 * WalletUpdateLambda as the action. If collection suspends, the run resumes at label 1 and only
 * rethrows any failure carried by the stored result.
 */
package app.viewmodel.coroutines

import app.constraints.ViewModelErrorHandler
import app.flow.CatchingFlow
import app.util.FlowUtils
import app.wallet.repository.WalletRepositoryImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class WalletLoadLambda(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.WalletViewModel,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WalletLoadLambda(viewModel, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as WalletLoadLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        if (label == 0) {
            result.getOrThrow()
            // Clearing error here removes an earlier failure message as soon as a new load starts.
            viewModel.walletState.update { it.copy(isLoading = true, error = null) }
        } else if (label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            if (label == 0) {
                val flow = (viewModel.walletRepository as WalletRepositoryImpl).observeActiveWallet()
                val errorHandled = CatchingFlow(flow, ViewModelErrorHandler(viewModel, null, 4))
                val updateAction = WalletUpdateLambda(viewModel)
                label = 1
                if (FlowUtils.collectFlow(errorHandled, updateAction, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } else {
                result.getOrThrow()
            }
        } catch (e: Exception) {
            // An Exception from building or collecting the flow, or from the resumed result, ends
            // loading and falls back to a fixed message when the exception has none.
            viewModel.walletState.update { it.copy(isLoading = false, error = e.message ?: "Failed to load wallet") }
        }
        return Unit
    }
}
