/*
 * Passes a non-null, non-empty message to the view model as the new recipient, then calls onDone.
 * Null or empty input does nothing.
 */
package app.ui.send

import com.welbetra.wallet.presentation.viewmodel.SendViewModel

suspend fun showMessageThenCallback(message: String?, viewModel: SendViewModel, onDone: () -> Unit) {
    if (message != null && message.isNotEmpty()) {
        viewModel.onRecipientChanged(message)
        onDone()
    }
}
