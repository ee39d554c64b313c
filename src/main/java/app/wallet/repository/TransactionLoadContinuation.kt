/*
 * Holds the resume state for one suspended saveTransaction call. On resume it records the incoming
 * value, flags the label, and calls back into the owner with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wallet.repository

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [TransactionRepositoryImpl.saveTransaction].
 */
internal class TransactionLoadContinuation(
    private val owner: TransactionRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        // OR with Int.MIN_VALUE sets the sign bit and keeps the low bits: label 2 becomes
        // -2147483646.
        this.label = this.label or Int.MIN_VALUE
        val `saveTransaction$default_result`: Any? = owner.saveTransaction(null, this)
        if (`saveTransaction$default_result` === COROUTINE_SUSPENDED) {
            return `saveTransaction$default_result`
        }
        // A value that is not the suspension marker is wrapped in Result.success.
        return Result.success(`saveTransaction$default_result`)
    }
}
