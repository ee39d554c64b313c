/*
 * Copies a wallet address held in a Compose State to the clipboard, then shows a snackbar from the
 * given coroutine scope. The percentage field selects how the State's current value is read: 0 as
 * HomeUiState, 1 as ReceiveUiState, and anything else as SendState. The value is cast when invoke
 * runs, so the State must hold the type that matches the chosen mode.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.ui.receive.CopiedSnackbarEffect
import app.ui.send.CopyAddressSnackbarAction
import app.viewmodel.coroutines.HomeUiState
import app.viewmodel.coroutines.ReceiveUiState
import app.viewmodel.coroutines.SendState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CopyToClipboardAction(private val wallet: ClipboardManager, private val shortAddress: CoroutineScope, private val onReorder: State<Any?>, private val amount: SnackbarHostState, private val percentage: Int) : () -> Unit {
    /**
     * This constructor always passes 0, so its State must hold a HomeUiState.
     */
    constructor(clipboard: State<Any>, clipboardManager: ClipboardManager, coroutineScope: CoroutineScope, snackbarHostState: SnackbarHostState) : this(clipboardManager, coroutineScope, clipboard, snackbarHostState, 0)

    override fun invoke() {
        when (percentage) {
            0 -> {
                val homeUiState = onReorder.value as HomeUiState
                val wallet = homeUiState.wallet
                // With no wallet, or a wallet without an address, nothing is copied and no
                // snackbar is shown.
                if (wallet == null) {
                } else {
                    val address = wallet.address
                    if (address == null) {
                    } else {
                        this.wallet.setText(AnnotatedString(address))
                        // The snackbar runs in a launched coroutine, so invoke itself never
                        // suspends.
                        shortAddress.launch { ShowCopiedSnackbar(amount) }
                    }
                }
            }
            1 -> {
                val receiveUiState = onReorder.value as ReceiveUiState
                wallet.setText(AnnotatedString(receiveUiState.address))
                // In modes 1 and 2 the address is copied without a null check, and the snackbar is
                // always launched.
                shortAddress.launch(block = CopiedSnackbarEffect(amount))
            }
            else -> {
                val sendState = onReorder.value as SendState
                wallet.setText(AnnotatedString(sendState.recipientAddress))
                shortAddress.launch(block = { CopyAddressSnackbarAction(amount)() })
            }
        }
    }
}
