/*
 * Packs four separate click actions into one Function0, so each can be passed wherever a
 * no-argument onClick is expected. Each public constructor fixes a mode number and stores its
 * arguments in the same six generic slots, and invoke switches on that mode and casts the slots
 * back. Mode 0 checks and submits an add-token form, mode 1 starts removing a token, mode 2 copies
 * the receive address and shows a snackbar, and mode 3 resets the add-token form when a dropdown
 * is collapsed. The handler keeps no state of its own; every effect goes through the states and
 * objects handed in.
 */
package app.ui.composables

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewModelScope
import app.ui.receive.CopyAddressSnackbarEffect
import kotlinx.coroutines.launch
import app.viewmodel.coroutines.ReceiveUiState
import app.viewmodel.coroutines.RemoveTokenAction
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

// Click handlers shared by several screens; the mode picks which action runs.
class ActionClickHandler private constructor(
    private val mode: Int,
    private val stateValue: Any?,
    private val target: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
) : Function0<Unit> {
    constructor(
        onAddToken: Function2<String, Int, Unit>,
        contractAddress: MutableState<String>,
        errorMessage: MutableState<String?>,
        isLoading: MutableState<Boolean>,
        chainId: MutableState<Int>
    ) : this(0, contractAddress, onAddToken, errorMessage, isLoading, chainId)

    constructor(
        viewModel: HomeViewModel,
        token: TokenUiModel,
        scope: CoroutineScope,
        snackbarHostState: SnackbarHostState,
        isRemoving: MutableState<TokenUiModel?>
    ) : this(1, isRemoving, viewModel, token, scope, snackbarHostState)

    constructor(
        clipboardManager: ClipboardManager,
        scope: CoroutineScope,
        uiState: State<ReceiveUiState>,
        showCopiedSnackbar: MutableState<Boolean>,
        snackbarHostState: SnackbarHostState
    ) : this(2, showCopiedSnackbar, clipboardManager, scope, uiState, snackbarHostState)

    constructor(
        expanded: MutableState<Boolean>,
        showAddForm: MutableState<Boolean>,
        contractAddress: MutableState<String>,
        errorMessage: MutableState<String?>,
        testNetworkId: MutableState<Int?>
    ) : this(3, expanded, testNetworkId, showAddForm, contractAddress, errorMessage)

    /**
     * Each branch reads the slots in the order its own constructor stored them, so a constructor's
     * argument mapping and its branch must change together or the casts fail.
     */
    override fun invoke() {
        when (mode) {
            0 -> {
                val contractAddress = stateValue as MutableState<String>
                val errorMessage = second as MutableState<String?>
                val isLoading = third as MutableState<Boolean>
                val chainId = fourth as MutableState<Int>
                // isBlank counts both empty and whitespace-only input, such as "  ", as missing,
                // so onAddToken is only called with a non-blank address.
                if (contractAddress.value.isBlank()) {
                    errorMessage.value = "Please enter a contract address"
                } else {
                    // The loading flag is raised before onAddToken runs, and this handler never
                    // sets it back to false.
                    isLoading.value = true
                    @Suppress("UNCHECKED_CAST")
                    val onAddToken = target as Function2<String, Int, Unit>
                    onAddToken.invoke(contractAddress.value, chainId.value)
                }
            }
            1 -> {
                val viewModel = target as HomeViewModel
                val token = second as TokenUiModel
                val scope = third as CoroutineScope
                val snackbarHostState = fourth as SnackbarHostState
                val isRemoving = stateValue as MutableState<TokenUiModel?>
                // The removal runs in viewModelScope rather than the passed scope. The passed
                // scope, the snackbar host and the isRemoving state go into the HomeCallbackLambda
                // given to RemoveTokenAction.
                viewModel.viewModelScope.launch { RemoveTokenAction(token, HomeCallbackLambda(1, scope, snackbarHostState, isRemoving, token), viewModel)() }
            }
            2 -> {
                val clipboardManager = target as ClipboardManager
                val uiState = third as State<ReceiveUiState>
                clipboardManager.setText(AnnotatedString(uiState.value.address))
                val showCopiedSnackbar = stateValue as MutableState<Boolean>
                // The copied flag is set before the effect launches, and the same state object is
                // passed to CopyAddressSnackbarEffect.
                showCopiedSnackbar.value = true
                (second as CoroutineScope).launch(block = CopyAddressSnackbarEffect(
                    snackbarHostState = fourth as SnackbarHostState,
                    copied = showCopiedSnackbar
                ))
            }
            else -> {
                val expanded = stateValue as MutableState<Boolean>
                // Only the public constructors create handlers, and they produce modes 0 to 3, so
                // this branch is mode 3. It resets showAddForm, the address, the error and the
                // test network id only when expanded is already false, and it never changes
                // expanded itself.
                if (!expanded.value) {
                    (second as MutableState<Boolean>).value = false
                    (third as MutableState<String>).value = ""
                    (fourth as MutableState<String?>).value = null
                    (target as MutableState<Int?>).value = null
                }
            }
        }
    }
}
