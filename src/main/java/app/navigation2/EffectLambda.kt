/*
 * Renders one of three composable bodies picked by kind, casting its five untyped constructor
 * slots to different types in each branch, so the caller must fill them in the order that branch
 * expects. Kind 0 ties an effect to a back stack entry and renders the entry through the
 * ButtonIconContent held in focusState, inside SerializerLookup.provide with the
 * SaveableStateHolder. Kind 1 draws the receive address card from the current receive state. Any
 * other kind draws the send screen's address field wired to the send view model.
 */
package app.navigation2

import app.ui.composables.ActionClickHandler
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import coroutines.LaunchScope
import app.ui2.AuthScreenLambda
import navigation.BackStackEntry
import wallet.market.data.SerializerLookup
import app.ui.receive.ReceiveScreenKt
import app.ui.send.MoveFocusDownAction
import app.ui.send.SendInputHandler
import app.ui.send.SendScreenKt
import uistate.ReceiveUiState
import app.viewmodel.coroutines.SendState

class EffectLambda(
    val entry: Any?,
    val stateHolder: Any?,
    val model: Any?,
    val clipboardState: Any?,
    val focusState: Any?,
    val kind: Int,
) {

    @Composable
    operator fun invoke() {
        // Each cast below throws ClassCastException when a slot holds the wrong type; casts to
        // generic types such as State<ReceiveUiState> check only the raw type.
        when (kind) {
            0 -> {
                val entry = entry as BackStackEntry
                val tracker = model as SnapshotStateList<*>
                val navigator = clipboardState as DialogEntryNavigator
                val focusManager = focusState as ButtonIconContent
                // Keyed on the entry, so the effect is disposed and started again whenever a
                // different entry reaches this slot.
                DisposableEffect(
                    entry,
                    AuthScreenLambda(tracker, entry, navigator, 2),
                )
                SerializerLookup.provide(
                    entry,
                    stateHolder as SaveableStateHolder,
                ) {
                    ScreenLambda2(0, focusManager, entry)()
                }
            }
            1 -> {
                val state = entry as State<ReceiveUiState>
                val stability = ReceiveScreenKt.stability
                val clipboard = stateHolder as ClipboardManager
                val coroutineScope = model as LaunchScope
                val copied = clipboardState as MutableState<Boolean>
                val snackbarHost = focusState as SnackbarHostState
                // Reading state.value during composition makes this body recompose when the
                // receive state changes.
                val uiState = state.value
                val address = uiState.address
                ReceiveScreenKt.PremiumAddressCard(
                    address = address,
                    onCopy = ActionClickHandler(
                        clipboard,
                        coroutineScope,
                        state,
                        copied,
                        snackbarHost,
                    ),
                    copied = copied.value,
                )
            }
            else -> {
                // Slot order differs from the other kinds: the send state sits in stateHolder and
                // the QR navigation callback in entry.
                val state = stateHolder as State<SendState>
                val items = SendScreenKt.tokenItems
                val viewModel = model as SendViewModel
                val clipboard = clipboardState as ClipboardManager
                val navigateToQr = entry as () -> Unit
                val focusManager = focusState as FocusManager
                val value = state.value
                SendScreenKt.PremiumAddressInput(
                    address = value.recipientAddress,
                    onAddressChange = SendInputHandler(viewModel, 0),
                    isAddressValid = value.isAddressValid,
                    addressError = value.addressError,
                    network = value.networkName,
                    onPaste = ButtonIconLambdas(15, clipboard, viewModel),
                    onScanQr = navigateToQr,
                    onImeAction = MoveFocusDownAction(focusManager),
                )
            }
        }
    }
}
