/*
 * Checks the typed recipient address against the format of the selected token's chain, then writes
 * the result and any error text to the send UI state. Without a selected token it returns before
 * touching state. A valid address with a non-blank amount restarts fee estimation.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ValidateAddressLambda(
        private val viewModel: SendViewModel,
        private val address: String
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val selectedToken = viewModel.uiStateFlow.value.selectedToken ?: return
        val chainId = selectedToken.networkChainId
        
        // Use chain-specific address validation
        val isValid = try {
            when {
                SendViewModel.isEvmChain(chainId) -> {
                    // EVM chains
                    Regex("^0x[a-fA-F0-9]{40}\$").matches(address)
                }
                SendViewModel.isSolanaChain(chainId) -> {
                    // Solana: Base58 encoded, 32-44 chars
                    address.length in 32..44 && 
                    address.matches(Regex("^[1-9A-HJ-NP-Za-km-z]+\$"))
                }
                // Only the leading T and the length of 34 are checked; the other characters are
                // not examined.
                SendViewModel.isTronChain(chainId) -> {
                    // Tron: starts with T, 34 chars
                    address.startsWith("T") && address.length == 34
                }
                else -> {
                    // Fallback: basic non-empty check
                    address.isNotBlank()
                }
            }
        } catch (e: Exception) { 
            false 
        }
        
        viewModel.uiStateFlow.update { currentState ->
            currentState.copy(
                isAddressValid = isValid,
                addressError = if (!isValid) "Invalid address for ${viewModel.getChainName(chainId)}" else null
            )
        }
        
        // Update fee estimation if valid
        if (isValid && viewModel.uiStateFlow.value.amount.isNotBlank()) {
            // Runs after the state update, so the new validity is already in the state when
            // estimation restarts.
            viewModel.restartFeeEstimation()
        }
    }
}
