/*
 * Carries the resume state of a suspended syncTransactionStatus call and re-enters that call with
 * itself as the continuation when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.wallet.repository

import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.domain.model.TransactionStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [TransactionRepositoryImpl.syncTransactionStatus].
 */
internal class TransactionUpdateContinuation(
    private val owner: TransactionRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    /**
     * invokeSuspend never touches these four fields; they are set and read only from outside this
     * class.
     */
    var repository: TransactionRepositoryImpl? = null

    var hash: String? = null

    var network: Network? = null

    var status: TransactionStatus? = null

    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        this.label = this.label or Int.MIN_VALUE
        // Unlike the sibling continuation classes, this returns the owner's result as it is,
        // without checking it against COROUTINE_SUSPENDED and without wrapping it in Result.
        return owner.syncTransactionStatus(null, null, null, this)
    }
}
