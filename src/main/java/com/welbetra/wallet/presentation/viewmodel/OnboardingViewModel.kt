/*
 * Holds the onboarding form state as StateFlows: the import step, word suggestions, a generated
 * phrase, the words typed for import with their count, and the two PIN entries. generateMnemonic
 * produces the phrase the create screen shows. setWord edits the typed phrase slot by slot, and
 * clearInputs wipes suggestions, typed words and PINs, which also happens when the ViewModel is
 * cleared. Several public properties are just aliases that expose the same flows.
 */
package com.welbetra.wallet.presentation.viewmodel

import androidx.lifecycle.ViewModel
import app.viewmodel.coroutines.EmptyState
import app.viewmodel.coroutines.UiState as OnboardingState
import com.welbetra.wallet.core.mnemonic.Bip39
import com.welbetra.wallet.core.mnemonic.MnemonicValidator
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.domain.model.Network
import repository.WalletRepository
import usecase.CreateWalletUseCase
import usecase.ImportWalletUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val createWalletUseCase: CreateWalletUseCase,
    val importWalletUseCase: ImportWalletUseCase,
    val walletRepository: WalletRepository,
    val bip39: Bip39,
    val mnemonicValidator: MnemonicValidator,
    val encryptionManager: EncryptionManager
) : ViewModel() {

    private val _importStep = MutableStateFlow<OnboardingState>(EmptyState.INSTANCE)
    val importStep: StateFlow<OnboardingState> = _importStep.asStateFlow()
    val uiState get() = importStep
    val importStepState get() = _importStep

    private val _suggestions = MutableStateFlow<List<String>>(emptyList())
    val suggestions: StateFlow<List<String>> = _suggestions.asStateFlow()

    var pastedText = ""

    // Temporary storage for mnemonic
    private val _pendingMnemonic = MutableStateFlow<List<String>>(emptyList())
    /**
     * suggestionsState and mnemonicWords both expose _pendingMnemonic, the phrase built by
     * generateMnemonic, and not the suggestions list.
     */
    val suggestionsState get() = _pendingMnemonic
    val mnemonicWords: StateFlow<List<String>> get() = _pendingMnemonic

    private val _wordCount = MutableStateFlow(12)
    /**
     * The typed phrase starts with 12 blank slots to match the default word count.
     */
    private val _mnemonicWords = MutableStateFlow(List(12) { "" })
    private val _walletName = MutableStateFlow("")
    private val _newPin = MutableStateFlow("")
    var selectedNetwork: Network? = null
    val wordCount: StateFlow<Int> get() = _wordCount
    val wordsState: StateFlow<List<String>> get() = _mnemonicWords

    /** Holds the first PIN entry; passwordInput holds its confirmation. */
    val nameInput get() = _walletName
    val passwordInput get() = _newPin

    fun setPin(pin: String) {
        // The first PIN entry is kept in _walletName, which the UI reads through nameInput.
        _walletName.value = pin
    }

    fun setConfirmPin(pin: String) {
        // The confirmation is kept in _newPin and read through passwordInput.
        _newPin.value = pin
    }

    /** Puts word into its slot, adding blank slots when the phrase is longer than the word count. */
    fun setWord(index: Int, word: String) {
        _mnemonicWords.value = _mnemonicWords.value.toMutableList().apply {
            // With 12 slots and index 13, two blanks are added, giving 14 slots, before word is
            // placed at index 13.
            while (size <= index) add("")
            set(index, word)
        }
    }

    /** A new phrase for the create screen to show; the wallet is later created from these words. */
    fun generateMnemonic() {
        // Per BIP39, 256 bits of entropy give 24 words and 128 bits give 12; any count other than
        // 24 produces 12 words.
        _pendingMnemonic.value = bip39.generateMnemonic(if (_wordCount.value == 24) 256 else 128).split(" ")
    }

    fun clearInputs() {
        _suggestions.value = emptyList()

        // The slots are reset to the current word count, for example 24 blanks when a 24-word
        // phrase is chosen.
        _mnemonicWords.value = MutableList(_wordCount.value) { "" }
        _walletName.value = ""
        _newPin.value = ""
    }

    override fun onCleared() {
        super.onCleared()
        // Typed words and PINs are wiped once the ViewModel is cleared, so they do not stay in its
        // flows afterwards.
        clearInputs()
    }
}
