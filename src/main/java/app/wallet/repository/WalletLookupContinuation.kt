/*
 * Holds the resume state for a suspended addAccount call. When resumed, it stores the value, sets
 * the label's sign bit, and re-enters addAccount with itself as the continuation.
 */
package app.wallet.repository

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [WalletRepositoryImpl.addAccount].
 */
internal class WalletLookupContinuation(
    private val owner: WalletRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        val `addAccount$default_result`: Any? = owner.addAccount(null, null, this)
        if (`addAccount$default_result` === COROUTINE_SUSPENDED) {
            return `addAccount$default_result`
        }
        // Only a finished value reaches this line, and it is wrapped in Result.success; the
        // suspension marker goes back unchanged.
        return Result.success(`addAccount$default_result`)
    }
}
