/*
 * Bridges an OkHttp asynchronous call to a suspended coroutine, resuming its continuation with the
 * Response or with a SolscanException wrapping the IOException, and only while that continuation
 * is still active.
 */
package com.welbetra.wallet.blockchain.solana

import java.io.IOException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Resumes a coroutine continuation from an OkHttp async callback.
 */
class SolscanCallback(
    private val continuation: CancellableContinuation<Response>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (continuation.isActive) {
            continuation.resumeWithException(SolscanException("API call failed: ${e.message}", e))
        }
    }

    override fun onResponse(call: Call, response: Response) {
        if (continuation.isActive) {
            // If cancellation races this resume, the handler closes the response so its connection
            // is released; an inactive continuation gets its response closed in the else branch
            // instead.
            continuation.resume(response) { _, _, _ -> response.close() }
        } else {
            response.close()
        }
    }
}
