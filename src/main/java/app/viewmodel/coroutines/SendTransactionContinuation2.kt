/*
 * Signs and sends a transfer of the selected token from the selected account once a PIN unlocks
 * the wallet. The PIN decrypts the mnemonic, which becomes a seed and then a key for the account's
 * chain and derivation path. A sender for that chain returns the transaction hash. The send is
 * then recorded, a worker is queued to follow it, and the cached balance is lowered. isProcessing
 * is set at the start and cleared on every exit, and the result is reported through onSuccess or
 * onError.
 */
package app.viewmodel.coroutines

import android.util.Log
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welbetra.wallet.core.wallet.HDKeyDerivation
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import com.welbetra.wallet.worker.PendingTransactionWorker
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

suspend fun SendViewModel.sendTransaction(
    pin: String,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit
) {
    _uiState.update { it.copy(isProcessing = true, error = null) }
    try {
        Log.d("SendVM", "sendTransaction: starting...")

        // An empty PIN means a biometric unlock, so the stored PIN is used; with none stored, the
        // send stops with "PIN required" before any key work.
        val effectivePin = if (pin.isEmpty()) {
            encryptionManager.getDecryptedPin() ?: run {
                Log.e("SendVM", "sendTransaction: No PIN available for biometric")
                _uiState.update { it.copy(isProcessing = false, error = "PIN required") }
                onError("PIN required")
                return
            }
        } else pin

        Log.d("SendVM", "sendTransaction: got PIN, decrypting mnemonic...")

        // A failed decrypt is reported as "Invalid PIN" and returns directly, so the catch block
        // below is not reached.
        val mnemonic = walletRepository.decryptMnemonic(effectivePin).getOrElse {
            Log.e("SendVM", "sendTransaction: Invalid PIN")
            _uiState.update { it.copy(isProcessing = false, error = "Invalid PIN") }
            onError("Invalid PIN")
            return
        }

        val seed = bip39.mnemonicToSeed(mnemonic)

        // The state and account are read once, so signing, recording and the cache update all use
        // the same values.
        val state = _uiState.value
        val selectedTokenVal = state.selectedToken
        val accountVal = selectedAccount

        Log.d("SendVM", "sendTransaction: token=${selectedTokenVal?.symbol}, tokenChainId=${selectedTokenVal?.networkChainId}, account=${accountVal?.address}, accountChainId=${accountVal?.network?.chainId}")

        // A missing token or account throws here, so the catch block reports the message through
        // onError.
        val token = selectedTokenVal ?: run {
            Log.e("SendVM", "sendTransaction: token is null!")
            throw Exception("No token selected")
        }
        val account = accountVal ?: run {
            Log.e("SendVM", "sendTransaction: account is null!")
            throw Exception("No account available")
        }

        // Solana keys are Ed25519 (SLIP-0010), as its accounts are derived; the others secp256k1.
        val masterKey = if (SendViewModel.isSolanaChain(account.network.chainId)) HDKeyDerivation.createMasterKeyEd25519(seed) else HDKeyDerivation.createMasterKey(seed)
        val derivedKey = masterKey.deriveAtPath(account.derivationPath)
        // The !! throws if the derived key has no private key, and the catch block reports that
        // failure.
        val ownedPrivateKey = derivedKey.privateKey!!
        val privateKey = ownedPrivateKey.copyOf()

        // Clear the derived keys once the private key has been copied
        derivedKey.clear()
        masterKey.clear()

        // The checks run in order, so a chainId that matches more than one goes to the first
        // match; a chainId that matches none throws "Unsupported network".
        val txHash = when {
            SendViewModel.isEvmChain(account.network.chainId) -> signEvmTransaction(account, state, token, privateKey)
            SendViewModel.isSolanaChain(account.network.chainId) -> sendSolanaTransfer(account, state, token, privateKey)
            SendViewModel.isTronChain(account.network.chainId) -> sendTronTransfer(account, state, token, privateKey)
            else -> throw Exception("Unsupported network")
        }

        // Record the pending transaction
        recordPendingTransaction(account, txHash, state, token)
        // and watch it until the chain settles it (the input PendingTransactionWorker reads)
        WorkManager.getInstance(balanceCacheManager.context).enqueue(OneTimeWorkRequestBuilder<PendingTransactionWorker>()
            .setInputData(workDataOf("tx_hash" to txHash, "network" to account.network.name, "amount" to state.amount, "symbol" to token.symbol)).build())

        // Update balance cache immediately after successful send
        val sentAmountBig = BigDecimal(state.amount)
        balanceCacheManager.recordSent(token.id, sentAmountBig, token.priceUsd)
        Log.d("SendVM", "Cache updated: decreased ${token.symbol} by $sentAmountBig")

        // Zero all ephemeral key material
        seed.fill(0)
        privateKey.fill(0)

        _uiState.update { it.copy(isProcessing = false) }
        onSuccess(txHash)

    } catch (e: Exception) {
        // Every thrown failure, including the token and account checks and signing errors, clears
        // isProcessing and reports e.message, or "Transaction failed" when the message is null.
        Log.e("SendVM", "sendTransaction failed: ${e.message}", e)
        _uiState.update { it.copy(isProcessing = false, error = e.message) }
        onError(e.message ?: "Transaction failed")
    }
}
