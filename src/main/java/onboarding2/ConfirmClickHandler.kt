/*
 * Handles a confirm tap in one of two modes, chosen by which constructor built it. Mode 0 sends a
 * wallet import: a trimmed mnemonic goes to the submit callback, or a key without its hex prefix
 * goes to the optional callback with the network. Mode 1 checks a PIN, sets a busy flag and runs a
 * wallet reset in the view model scope. The reset result then updates the shared states. Each
 * state is untyped and cast on every tap, so callers must store the types that mode expects.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.viewmodel.coroutines.ResetWalletAction

class ConfirmClickHandler private constructor(
    private val mode: Int,
    private val target: Any,
    private val inputState: MutableState<Any?>,
    private val textState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val networkState: MutableState<Any?>,
    private val onConfirm: Any?,
) : () -> Unit {

    /**
     * Settings mode: inputState holds the PIN String, textState the error message, secondaryState
     * a Boolean busy flag, and networkState a Boolean set false on success.
     */
    constructor(
        viewModel: SettingsViewModel,
        inputState: MutableState<Any?>,
        textState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        onConfirm: () -> Unit,
        networkState: MutableState<Any?>,
    ) : this(1, viewModel, inputState, textState, secondaryState, networkState, onConfirm)

    /**
     * Import mode: inputState holds an ImportMethod, textState the mnemonic, secondaryState the
     * key String, and networkState a Network.
     */
    constructor(
        onSubmit: (String) -> Unit,
        onConfirm: ((String, Network) -> Unit)?,
        inputState: MutableState<Any?>,
        textState: MutableState<Any?>,
        secondaryState: MutableState<Any?>,
        networkState: MutableState<Any?>,
    ) : this(0, onSubmit, inputState, textState, secondaryState, networkState, onConfirm)

    // Mode 0 submits a wallet import, any other mode saves a PIN
    override operator fun invoke() {
        when (mode) {
            0 -> {
                if ((inputState.value as ImportMethod) == ImportMethod.MNEMONIC) {
                    (target as (String) -> Unit).invoke((textState.value as String).trim())
                } else {
                    // A null callback makes a non-mnemonic confirm do nothing.
                    val callback = onConfirm as ((String, Network) -> Unit)?
                    callback?.let {
                        // Only one leading prefix is removed in practice, for example "0xab12"
                        // becomes "ab12" and "0XAB" becomes "AB".
                        val key = (secondaryState.value as String).removePrefix("0x").removePrefix("0X")
                        it(key, networkState.value as Network)
                    }
                }
            }

            else -> {
                // Only the length is checked: "123" shows the message and stops, while "1234" goes
                // on to the reset.
                if ((inputState.value as String).length < 4) {
                    textState.value = "PIN must be at least 4 digits"
                    return
                }
                // The busy flag is set before the coroutine starts, and the callback below clears
                // it.
                secondaryState.value = true
                val vm = target as SettingsViewModel
                vm.viewModelScope.launch {
                    // The action is built and then invoked at once inside the coroutine.
                    ResetWalletAction(vm, inputState.value as String) { success ->
                        // The busy flag drops either way; success closes the dialog and empties
                        // the PIN before onConfirm runs, failure keeps the PIN and shows the error.
                        secondaryState.value = false
                        if (success) {
                            networkState.value = false
                            inputState.value = ""
                            (onConfirm as () -> Unit).invoke()
                        } else {
                            textState.value = "Invalid PIN"
                        }
                    }()
                }
            }
        }
    }
}
