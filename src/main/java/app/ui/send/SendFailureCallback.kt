/*
 * Logs a failed send's error and reports "error" with false to onResult, without passing the
 * message on.
 */
package app.ui.send

import android.util.Log

internal class SendFailureCallback(
    private val onResult: (String, Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(error: String) {
        Log.e("ConfirmSend", "Transaction failed: $error")
        onResult("error", false)
    }
}
