/*
 * Handles PIN entry in two rounds: the first entry is stored and the mode switches to confirm, and
 * the second must equal it and be at least six characters long before one of three wallet setup
 * actions is launched on the view model's scope.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import app.viewmodel.coroutines.CreateWalletAction
import app.viewmodel.coroutines.ImportWalletAction
import app.viewmodel.coroutines.onboardingImportLambda
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import kotlinx.coroutines.launch
import onboarding2.CreateWalletMode

class OnboardingPinHandler(
    val viewModel: OnboardingViewModel,
    val isRecovery: Boolean,
    val isLegacy: Boolean,
    val pinState: MutableState<CreateWalletMode>,
    val errorState: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(enteredPin: String) {
        if (pinState.value == CreateWalletMode.CREATE) {
            // The first PIN is held in nameInput and is the value the confirm round compares
            // against.
            viewModel.nameInput.value = enteredPin
            pinState.value = CreateWalletMode.CONFIRM
            errorState.value = null
        } else {
            val enteredPassword = viewModel.passwordInput
            enteredPassword.value = enteredPin
            // Example: "12345" confirmed as "12345" is equal but fails the length check, so it
            // shows the mismatch message.
            if (viewModel.nameInput.value.length >= 6 && viewModel.nameInput.value == enteredPassword.value) {
                // Recovery is checked first, so when both flags are true the recovery import runs.
                if (isRecovery) {
                    viewModel.viewModelScope.launch { onboardingImportLambda(viewModel, "EVO Wallet") }
                } else if (isLegacy) {
                    viewModel.viewModelScope.launch { ImportWalletAction(viewModel, "EVO Wallet")() }
                } else {
                    viewModel.viewModelScope.launch { CreateWalletAction(viewModel, "EVO Wallet")() }
                }
            } else {
                // The mode stays CONFIRM and only the password is cleared, so the next entry is
                // again compared with the same first PIN.
                errorState.value = "PINs don't match. Please try again."
                enteredPassword.value = ""
            }
        }
    }
}
