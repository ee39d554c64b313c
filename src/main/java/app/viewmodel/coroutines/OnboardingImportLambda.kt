/*
 * Imports a wallet from a pasted private key and reports progress through importStepState: loading
 * first, then an error message or success. The key and network are read from the view model and
 * validated, and the normalized key is tagged with the network name and given to the encryption
 * manager. Only if that step reports success is the key passed to PrivateKeyImportLambda with the
 * repository and counterparty address. The inputs and network selection are cleared only on
 * success.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import app.wallet.repository.PrivateKeyImportLambda
import app.wallet.repository.WalletRepositoryImpl
import kotlinx.coroutines.coroutineScope

/**
 * Корутинный блок из OnboardingViewModel: импорт кошелька по приватному ключу
 * (валидация ввода, шифрование, сохранение в репозитории).
 */
suspend fun onboardingImportLambda(viewModel: OnboardingViewModel, counterpartyAddress: kotlin.String): Unit {
    // Loading is set before any check, and every branch below replaces it.
    viewModel.importStepState.value = LoadingState.INSTANCE
    val cleanKey = viewModel.pastedText
    val network = viewModel.selectedNetwork
    val name = viewModel.nameInput.value
    if (cleanKey.isEmpty() || network == null) {
        viewModel.importStepState.value = ErrorMessage("Private key or network not set")
    } else {
        // A 66-character "0x"-prefixed key and a bare 64-character key both reach the check below
        // with length 64.
        val cleanedKey = (cleanKey.removePrefix("0x").removePrefix("0X"))
        // ключ должен состоять ровно из 64 шестнадцатеричных символов
        if (cleanedKey.length != 64 || !cleanedKey.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' }) {
            viewModel.importStepState.value = ErrorMessage("Invalid private key format")
        } else {
            val normalizedKey = cleanedKey.lowercase()
            // The result has the form "PRIVATE_KEY:" + network name + ":" + lowercase key.
            val encryptedContent = (((("PRIVATE_KEY:" + network.name) + ":") + normalizedKey))
            val encrypted = viewModel.encryptionManager.encryptMnemonic(encryptedContent, name)
            if (!encrypted) {
                viewModel.importStepState.value = ErrorMessage("Failed to encrypt private key")
            } else {
                val result = coroutineScope { PrivateKeyImportLambda(cleanedKey, network, viewModel.walletRepository as WalletRepositoryImpl, counterpartyAddress).invoke(this) }
                result.onSuccess {
                    viewModel.clearInputs()
                    viewModel.pastedText = ""
                    viewModel.selectedNetwork = null
                    viewModel.importStepState.value = SuccessState.INSTANCE
                }
                // A generic message is used when the exception carries no message.
                result.onFailure { e ->
                    viewModel.importStepState.value = ErrorMessage(e.message ?: "Failed to import wallet")
                }
            }
        }
    }
}
