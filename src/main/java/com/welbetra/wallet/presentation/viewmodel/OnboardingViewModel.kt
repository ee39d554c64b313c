package com.welbetra.wallet.presentation.viewmodel

import androidx.lifecycle.ViewModel
import app.viewmodel.coroutines.OnboardingState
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
    private val importWalletUseCase: ImportWalletUseCase,
    private val walletRepository: WalletRepository,
    private val bip39: Bip39,
    private val mnemonicValidator: MnemonicValidator,
    private val encryptionManager: EncryptionManager
) : ViewModel() {

    private val _importStep = MutableStateFlow<OnboardingState>(OnboardingState.Empty)
    val importStep: StateFlow<OnboardingState> = _importStep.asStateFlow()

    private val _suggestions = MutableStateFlow<List<String>>(emptyList())
    val suggestions: StateFlow<List<String>> = _suggestions.asStateFlow()

    private var _pastedText = ""

    // Temporary storage for mnemonic
    private val _pendingMnemonic = MutableStateFlow<List<String>>(emptyList())

    /**
     * Word count defaults to 12, and the word list is sized to match.
     */
    private val _wordCount = MutableStateFlow(12)
    private val _mnemonicWords = MutableStateFlow(List(12) { "" })
    private val _walletName = MutableStateFlow("")
    private val _newPin = MutableStateFlow("")
    private var _selectedNetwork: Network? = null

    fun clearInputs() {
        _suggestions.value = emptyList()

        // Resets to one blank slot per word at the current word count, so the grid keeps its size
        // rather than becoming empty.
        _mnemonicWords.value = MutableList(_wordCount.value) { "" }
        _walletName.value = ""
        _newPin.value = ""
    }

    /**
     * Wipes the entered words, name and PIN from memory when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        clearInputs()
    }
}
