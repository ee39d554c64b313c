package app.ui.send

import android.util.Log

/** Reports a transaction result to the callback; modes 0 and 2 handle success, the others failure. */
internal class TxResultCallback(
  private val callback: (transactionId: String, isSuccess: Boolean) -> Unit,
  private val mode: Int,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (mode) {
          0, 2 -> {
            Log.d("ConfirmSend", "Transaction success: $value")
            callback(value, true)
          }
          else -> {
            Log.e("ConfirmSend", "Transaction failed: $value")
            // The failure value is only logged; the callback always receives the literal "error"
            // instead.
            callback("error", false)
          }
        }
    }
}
