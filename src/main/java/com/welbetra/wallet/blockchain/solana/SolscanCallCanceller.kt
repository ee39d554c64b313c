package com.welbetra.wallet.blockchain.solana

import okhttp3.Call

/**
 * Helper class to handle call cancellation on coroutine cancellation.
 */
private class SolscanCallCanceller(
    private val call: Call
) : (Throwable) -> Unit {
    /**
     * Cancels the underlying OkHttp call whatever the cause; the cause itself is not used.
     */
    override fun invoke(cause: Throwable) {
        call.cancel()
    }
}
