/*
 * Runs one wallet refresh for HomeViewModel as a resumable state machine keyed by label. At label
 * 0 it sets isRefreshing and calls refreshAll on the repository; if a wallet comes back, it moves
 * to label 2 and passes the wallet to onWalletLoaded. Either call may suspend, and on resumption
 * invokeSuspend is entered again with label 1 or 2 and continues from the stored result. Any
 * Exception is written to the UI state's error, and isRefreshing is cleared only when the run
 * really ends.
 */
package app.viewmodel.coroutines

import app.wallet.repository.WalletRepositoryImpl
import com.welbetra.wallet.domain.model.Wallet
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class HomeViewModelRefreshLambda(
    private val viewModel: HomeViewModel,
    completion: kotlin.coroutines.Continuation<Any?>
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, completion), kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<Unit>, Any?> {
    var label = 0

    override fun create(value: Any?, completion: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit> {
        return HomeViewModelRefreshLambda(viewModel, completion as kotlin.coroutines.Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: kotlin.coroutines.Continuation<Unit>): Any? {
        // create builds a fresh instance each time, so every invocation starts the state machine
        // at label 0.
        return (create(p1, p2) as HomeViewModelRefreshLambda).invokeSuspend(kotlin.Result.success(kotlin.Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        if (label == 0) {
            result.getOrThrow()
            viewModel.mutableUiState.update { it.copy(isRefreshing = true) }
        } else if (label != 1 && label != 2) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // the refreshing flag is only cleared once the work has finished, not while suspended
        var suspended = false
        try {
            if (label == 2) {
                result.getOrThrow()
            } else {
                // Label 0 starts refreshAll; label 1 means it had suspended, and result now holds
                // the wallet it produced.
                val walletResult = if (label == 0) {
                    label = 1
                    val value = (viewModel.walletRepository as WalletRepositoryImpl).refreshAll(this)
                    if (value === COROUTINE_SUSPENDED) {
                        suspended = true
                        return COROUTINE_SUSPENDED
                    }
                    value
                } else {
                    result.getOrThrow()
                }
                // A null wallet skips onWalletLoaded and ends the run with isRefreshing cleared.
                val wallet = walletResult as Wallet?
                if (wallet != null) {
                    label = 2
                    if (viewModel.onWalletLoaded(wallet) === COROUTINE_SUSPENDED) {
                        suspended = true
                        return COROUTINE_SUSPENDED
                    }
                }
            }
        } catch (e: Exception) {
            viewModel.mutableUiState.update { it.copy(error = e.message) }
        } finally {
            if (!suspended) {
                viewModel.mutableUiState.update { it.copy(isRefreshing = false) }
            }
        }
        return Unit
    }
}
