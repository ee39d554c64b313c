package app.viewmodel.coroutines

import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.domain.model.Wallet
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SendWalletLoadLambda(
    private val viewModel: com.welbetra.wallet.presentation.viewmodel.SendViewModel,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SendWalletLoadLambda(viewModel, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SendWalletLoadLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Label 0 is the first run. Label 1 means refreshAll suspended, and its outcome arrives in
     * result. Any other label is a resume without invoke.
     */
    override fun invokeSuspend(result: Result<Any?>): Any {
        if (label == 0) {
            result.getOrThrow()
        } else if (label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            val refreshResult = if (label == 0) {
                // Set before the call so that a resume takes the else branch instead of refreshing
                // again.
                label = 1
                val value = (viewModel.walletRepository as WalletRepositoryImpl).refreshAll(this)
                if (value === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                value
            } else {
                result.getOrThrow()
            }
            // A null wallet leaves selectedAccount unchanged. A wallet with no accounts sets it to
            // null.
            val wallet = refreshResult as Wallet?
            wallet?.let {
                viewModel.selectedAccount = it.accounts.firstOrNull()
            }
        } catch (e: Exception) {
            // Failures, including one delivered on resume, become the UI error message instead of
            // propagating.
            viewModel.uiStateFlow.update { it.copy(error = e.message) }
        }
        return Unit
    }
}
