package app.viewmodel.coroutines

import android.util.Log
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

/**
 * Ends in exactly one of onSuccess or onError, and every path that leaves this function resets
 * isProcessing.
 */
suspend fun SendViewModel.sendTransaction(
    pin: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    _uiState.update { it.copy(isProcessing = true, errorMessage = null) }
    try {
        Log.d("SendVM", "sendTransaction: starting...")

        // An empty pin takes the biometric path, and a failed lookup stops before any decryption
        // happens.
        val effectivePin = if (pin.isEmpty()) {
            walletRepository.loadWallets().getOrElse {
                Log.e("SendVM", "sendTransaction: No PIN available for biometric")
                _uiState.update { it.copy(isProcessing = false, errorMessage = "PIN required") }
                onError("PIN required")
                return
            }
        } else pin

        Log.d("SendVM", "sendTransaction: got PIN, decrypting mnemonic...")

        val mnemonic = walletRepository.decryptMnemonic(effectivePin).getOrElse {
            Log.e("SendVM", "sendTransaction: Invalid PIN")
            _uiState.update { it.copy(isProcessing = false, errorMessage = "Invalid PIN") }
            onError("Invalid PIN")
            return
        }

        val seed = bip39.mnemonicToSeed(mnemonic)

        // Read once, so the signer, the pending record and the cache update all see the same
        // amount and token.
        val state = _uiState.value
        val selectedTokenVal = state.selectedToken
        val accountVal = selectedAccount

        Log.d("SendVM", "sendTransaction: token=${selectedTokenVal?.symbol}, tokenChainId=${selectedTokenVal?.networkChainId}, account=${accountVal?.address}, accountChainId=${accountVal?.network?.chainId}")

        // A missing token or account throws into the catch below, which passes the message to
        // onError.
        val token = selectedTokenVal ?: run {
            Log.e("SendVM", "sendTransaction: token is null!")
            throw Exception("No token selected")
        }
        val account = accountVal ?: run {
            Log.e("SendVM", "sendTransaction: account is null!")
            throw Exception("No account available")
        }

        val masterKey = HDKeyDerivation.createMasterKey(seed)
        val derivedKey = masterKey.deriveAtPath(account.derivationPath)
        val ownedPrivateKey = derivedKey.privateKey!!
        // Copied before the derived and master keys are cleared, so the signers get their own
        // array.
        val privateKey = ownedPrivateKey.copyOf()

        // Clear the derived keys once the private key has been copied
        derivedKey.clear()
        masterKey.clear()

        // The chain family picks the signer, and each returns the hash handed to onSuccess.
        val txHash = when {
            account.network.chainId.isEvmChain() -> signEvmTransaction(account, state, token, privateKey)
            account.network.chainId.isSolanaChain() -> sendSolanaTransfer(account, state, token, privateKey)
            account.network.chainId.isTronChain() -> sendTronTransfer(account, state, token, privateKey)
            else -> throw Exception("Unsupported network")
        }

        // Record the pending transaction
        recordPendingTransaction(txHash, state, account, token)

        // Update balance cache immediately after successful send
        val sentAmountBig = BigDecimal(state.amount)
        // state.amount must parse as a decimal. A malformed value throws here after the transfer
        // has already been sent.
        balanceCacheManager.decreaseBalance(token.id, sentAmountBig, token.priceUsd)
        Log.d("SendVM", "Cache updated: decreased ${token.symbol} by $sentAmountBig")

        // Zero all ephemeral key material
        seed.fill(0)
        privateKey.fill(0)

        _uiState.update { it.copy(isProcessing = false) }
        onSuccess(txHash)

    } catch (e: Exception) {
        Log.e("SendVM", "sendTransaction failed: ${e.message}", e)
        _uiState.update { it.copy(isProcessing = false, errorMessage = e.message) }
        onError(e.message ?: "Transaction failed")
    }
}
