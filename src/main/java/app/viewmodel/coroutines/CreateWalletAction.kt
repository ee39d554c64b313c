/*
 * Creates a new wallet during onboarding and reports progress only through importStepState, which
 * starts at loading and ends at a success or error value. The phrase is taken from the current
 * suggestions, or generated and written back into them. It is then encrypted under the entered
 * name and passed with the password to validateWallet.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel

class CreateWalletAction(private val viewModel: OnboardingViewModel, private val password: String) {

    suspend operator fun invoke() {
            viewModel.importStepState.value = LoadingState.INSTANCE

            try {
                // Use the existing words, or generate a mnemonic if there are none
                var mnemonic = viewModel.suggestionsState.value.joinToString(" ")

                // An empty suggestions list joins to "", so a new phrase is generated here.
                if (mnemonic.isBlank()) {
                    // Generate new mnemonic
                    val strength = if (viewModel.wordCount.value == 24) 256 else 128
                    mnemonic = viewModel.bip39.generateMnemonic(strength)
                    viewModel.suggestionsState.value = mnemonic.split(" ")
                }

                // Encrypt mnemonic before creating wallet
                val encrypted = viewModel.encryptionManager.encryptMnemonic(mnemonic, viewModel.nameInput.value)
                // Returning here skips validateWallet, so the inputs are not cleared.
                if (!encrypted) {
                    viewModel.importStepState.value = ErrorMessage("Failed to encrypt mnemonic")
                    return
                }

                viewModel.importWalletUseCase.validateWallet(mnemonic, password)
                    .onSuccess { wallet ->
                        viewModel.clearInputs()
                        viewModel.importStepState.value = SuccessState.INSTANCE
                    }
                    .onFailure { e ->
                        viewModel.importStepState.value =
                            ErrorMessage(e.message ?: "Failed to create wallet")
                    }
            } catch (e: Exception) {
                viewModel.importStepState.value =
                    ErrorMessage(e.message ?: "Failed to generate mnemonic")
            }
    }
}
