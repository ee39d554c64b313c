/*
 * Imports a wallet from the words the user entered and reports through importStepState. The words
 * are joined with spaces and checked by mnemonicValidator. Only a Valid result goes on to
 * encryption under the entered name, then to validateWallet with the password. Each failure sets
 * an ErrorMessage and stops, and success clears the inputs.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.core.mnemonic.MnemonicValidator
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel

class ImportWalletAction(private val viewModel: OnboardingViewModel, private val password: String) {
    suspend operator fun invoke() {
                // There is no try/catch, so an exception thrown by any step below leaves
                // importStepState at loading and reaches the caller.
                viewModel.importStepState.value = LoadingState.INSTANCE

                val mnemonic = viewModel.wordsState.value.joinToString(" ")
                val name = viewModel.nameInput.value


                // Every result other than Valid is reported with the same single message.
                val isValid =
                    viewModel.mnemonicValidator.validate(mnemonic) is MnemonicValidator.ValidationResult.Valid


                if (!isValid) {
                    viewModel.importStepState.value = ErrorMessage("Invalid mnemonic phrase")
                    return
                }

                // Encrypt mnemonic
                val encrypted = viewModel.encryptionManager.encryptMnemonic(mnemonic, name)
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
                            ErrorMessage(e.message ?: "Failed to import wallet")
                    }

            }
}
