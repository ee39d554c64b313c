/*
 * Logs a successful send and passes its hash to onResult with true.
 */
package app.ui.send

import android.util.Log

internal class SendSuccessCallback(
    private val onResult: (String, Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(hash: String) {
        Log.d("ConfirmSend", "Transaction success: $hash")
        onResult(hash, true)
    }
}
