package app.wallet.repository

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [WalletRepositoryImpl.importWallet].
 */
internal class WalletImportContinuation(
    private val owner: WalletRepositoryImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null

    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        this.result = `$result`
        // Setting the sign bit marks this call as a resume, so importWallet reuses this
        // continuation instead of allocating another.
        this.label = this.label or Int.MIN_VALUE
        val `importWallet$default_result`: Any? = owner.importWallet(null, null, null, this)
        // The suspended marker passes through untouched; any finished value is wrapped in Result.
        if (`importWallet$default_result` === COROUTINE_SUSPENDED) {
            return `importWallet$default_result`
        }
        return Result.success(`importWallet$default_result`)
    }
}
