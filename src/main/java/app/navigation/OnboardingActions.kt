/*
 * Small callback objects for onboarding and copy buttons. The first acts as back for PIN creation:
 * from the confirm step it returns to the create step and wipes both PIN fields and the error, so
 * entry starts over. From any other mode it leaves through onLeave. The copy actions write text to
 * the clipboard, then show a snackbar in the given coroutine scope.
 */
package app.navigation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import onboarding2.CopiedSnackbarCoroutine
import onboarding2.CreateWalletMode
import app.ui.send.CopyHashSnackbarAction

class OnboardingActions(
    private val state: MutableState<CreateWalletMode>,
    private val onLeave: () -> Unit,
    private val viewModel: OnboardingViewModel,
    private val error: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (state.value == CreateWalletMode.CONFIRM) {
            state.value = CreateWalletMode.CREATE
            viewModel.setPin("")
            viewModel.setConfirmPin("")
            error.value = null
        } else {
            onLeave()
        }
    }
}

class CopyMnemonicAction(
    private val clipboardManager: ClipboardManager,
    private val words: List<String>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // Words are joined with single spaces, so the clipboard holds the phrase as one line.
        clipboardManager.setText(AnnotatedString(words.joinToString(" ")))
        scope.launch { CopiedSnackbarCoroutine(snackbarHostState).invoke() }
    }
}

class CopyTextAction(
    private val clipboardManager: ClipboardManager,
    private val text: String,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        clipboardManager.setText(AnnotatedString(text))
        scope.launch { CopyHashSnackbarAction(snackbarHostState)() }
    }
}
