package app.wallet.repository

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [WalletRepositoryImpl.renameWallet].
 */
internal class WalletImportContinuation(
    private val owner: WalletRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        // Setting the sign bit marks this call as a resume, so renameWallet reuses this
        // continuation instead of allocating another.
        this.label = this.label or Int.MIN_VALUE
        val `renameWallet$default_result`: Any? = owner.renameWallet(null, null, null, this)
        // The suspended marker passes through untouched; any finished value is wrapped in Result.
        if (`renameWallet$default_result` === COROUTINE_SUSPENDED) {
            return `renameWallet$default_result`
        }
        return Result.success(`renameWallet$default_result`)
    }
}
