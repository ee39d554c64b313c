/*
 * Spreads a typed or pasted recovery phrase over the onboarding view model's word slots, then
 * validates the joined slots and publishes the outcome into a shared MutableState for the screen
 * to render.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import com.welbetra.wallet.core.mnemonic.MnemonicValidator
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import onboarding2.InvalidPinResult
import onboarding2.OnboardingAction as CreateWalletState

class MnemonicInputHandler(
    private val viewModel: OnboardingViewModel,
    private val validationState: MutableState<CreateWalletState>
) {
    fun processMnemonicInput(mnemonic: String) {
        val cleaned = mnemonic.trim()
        // Trimming, then splitting on whitespace runs, turns "  abandon   ability " into [abandon,
        // ability]. The blank filter turns an empty input, which splits into one empty token, into
        // no words.
        val words = cleaned.split("\\s+".toRegex()).filter { it.isNotBlank() }
        words.forEachIndexed { index, word ->
            viewModel.setWord(index, word)
        }
        // Slots beyond the input's length, left from an earlier longer entry, are blanked, so the
        // validation below and the import see only the words just entered.
        for (index in words.size until viewModel.wordsState.value.size) viewModel.setWord(index, "")
        val currentWords = viewModel.wordsState.value
        // Joins every slot, blank ones included, so validation sees the view model's state rather
        // than the raw input string.
        val fullMnemonic = currentWords.joinToString(" ")
        val result = viewModel.mnemonicValidator.validate(fullMnemonic)
        // Valid and the two known failures map to result states with readable messages; any other
        // validator result resets to DefaultState.
        when (result) {
            is MnemonicValidator.ValidationResult.Valid -> {
                validationState.value = CreateWalletState.ValidResult
            }
            is MnemonicValidator.ValidationResult.InvalidWord -> {
                validationState.value = InvalidPinResult(
                    message = "Invalid word: ${result.word}"
                )
            }
            is MnemonicValidator.ValidationResult.InvalidWordCount -> {
                validationState.value = InvalidPinResult(
                    message = "Expected 12 or 24 words, got ${result.count}"
                )
            }
            else -> {
                validationState.value = CreateWalletState.DefaultState
            }
        }
    }
}
