/*
 * Slot holder with three untyped values and an Int kind, used by receive, send and navigation
 * screens. The composable invoke dispatches on kind to an animated bottom bar, a network option
 * row, an address section, a send-screen icon button or the send button. The two-argument invoke
 * is not composable and instead launches a snackbar coroutine. Each branch casts the slots to the
 * types it expects, so callers must build the instance with a layout matching the kind they use.
 */
package app.ui

import app.navigation2.ScreenActionLambda
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.wallet.model.NetworkUiModel
import androidx.navigation.NavHostController as AppNavigationState
import app.ui.receive.ReceiveScreenKt
import app.ui.composables.InvokeWithItemLambda
import app.ui.composables.ShowTokenSnackbarAction
import app.ui.send.SendIconContent
import app.ui.send.SendButton
import app.viewmodel.coroutines.ReceiveUiState
import app.viewmodel.coroutines.SendState

/**
 * Shared slot content for several screens; [kind] selects which content is rendered.
 */
class SlotContentLambda(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) {
    /**
     * Reorders its arguments so the State lands in first, the given value in second and the
     * MutableState in third, which is the layout the kind 0 and 4 branches read.
     */
    constructor(second: Any?, state: State<*>, mutableState: MutableState<*>, kind: Int) :
        this(state, second, mutableState, kind)

    /**
     * Launches ShowTokenSnackbarAction on the CoroutineScope in first with the snackbar host from
     * second and the Boolean MutableState from third, then returns at once while the coroutine
     * runs on that scope.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(isError: Boolean, message: String) {
        (first as CoroutineScope).launch(
            block = ShowTokenSnackbarAction(isError, second as SnackbarHostState, message, third as MutableState<Boolean>),
        )
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (kind) {
            // Visibility follows the Boolean State in first, and the bar slides vertically using
            // offsets from NavOptionsLambda; the content delegates to ScreenContentLambda kind 0
            // with the controller and String.
            0 -> AnimatedVisibility(
                visible = (first as State<*>).value as Boolean,
                enter = slideInVertically(initialOffsetY = NavOptionsLambda.INT_IDENTITY),
                exit = slideOutVertically(targetOffsetY = NavOptionsLambda.INT_PASSTHROUGH),
            ) {
                ScreenContentLambda(0, second as AppNavigationState, third as String)(this)
            }
            2 -> {
                val network = first as NetworkUiModel
                val selectedNetwork = second as NetworkUiModel?
                val isSelected = selectedNetwork != null && network.chainId == selectedNetwork.chainId
                val onSelect = third as Function1<*, *>
                // The click lambda is remembered per callback and network, so it is recreated only
                // when either changes.
                val onClick = remember(onSelect, network) { InvokeWithItemLambda(1, onSelect as (NetworkUiModel) -> Unit, network) }
                ReceiveScreenKt.NetworkOption(network, isSelected, onClick)
            }
            3 -> {
                val address = (second as State<*>).value as String
                val selectedNetwork = ((first as State<*>).value as ReceiveUiState).selectedNetwork
                // With no selected network the name falls back to an empty string.
                val networkName = selectedNetwork?.name ?: ""
                // The helper creates the callback and stores it in the slot on first composition.
                val composer = currentComposer
                // The slot is Composer.Empty only on the first pass; afterwards the stored toggle
                // is reused without keys, so it keeps flipping the MutableState captured at first
                // composition even if third later changes.
                val cached = composer.rememberedValue()
                val onToggle = (
                    if (cached === Composer.Empty) run { val shown = third as MutableState<Boolean>; val toggle = { shown.value = !shown.value }; composer.updateRememberedValue(toggle); toggle } else cached
                    ) as () -> Unit
                ReceiveScreenKt.AddressSection(address, networkName, onToggle)
            }
            // The icon is disabled while sending or while the Boolean in third is true, e.g.
            // isSending false with third true still disables it; second is the click handler.
            4 -> IconButton(
                onClick = second as () -> Unit,
                enabled = !(((first as State<*>).value as SendState).isSending ||
                    ((third as MutableState<*>).value as Boolean)),
                content = SendIconContent.navigationIcon,
            )
            else -> {
                // Enabled only with a token chosen, a non-blank recipient whose isAddressValid is
                // exactly true (null counts as invalid), a non-blank amount with no error, a
                // non-blank fee and no send in progress; clicks go to ScreenActionLambda selector
                // 16 with the SendViewModel and the callback from third.
                val state = first as State<*>
                val value = state.value as SendState
                SendButton(
                    !(value.selectedToken == null || value.recipientAddress.isBlank() ||
                        value.isAddressValid != true || value.amount.isBlank() ||
                        value.amountError != null || value.isSending || value.networkFee.isBlank() ||
                        (state.value as SendState).isSending),
                    (state.value as SendState).isSending,
                    ScreenActionLambda(16, second as SendViewModel, third as Function0<*>),
                )
            }
        }
    }
}
