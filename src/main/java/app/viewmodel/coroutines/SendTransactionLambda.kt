/*
 * Estimates the fee for the send screen's current input. It returns silently when no token is
 * selected, or when the recipient is blank or not marked valid. Otherwise it sets isEstimatingFee
 * and picks the EVM, Solana or Tron estimator by the token's chain id. It then refreshes the fiat
 * preview. On an exception, it clears the flag and stores an error message.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SendTransactionLambda(private val viewModel: SendViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val token = viewModel.uiStateFlow.value.selectedToken ?: return
        val recipient = viewModel.uiStateFlow.value.recipientAddress
        val amount = viewModel.uiStateFlow.value.amount
        if (recipient.isBlank() || viewModel.uiStateFlow.value.isAddressValid != true) return

        viewModel.uiStateFlow.update { it.copy(isEstimatingFee = true) }
        try {
            val chainId = token.networkChainId
            val account = viewModel.selectedAccount ?: run {
                viewModel.uiStateFlow.update { it.copy(isEstimatingFee = false) }
                return
            }
            // Converts the amount to the token's smallest unit. For example, "1.5" with 18
            // decimals gives 1500000000000000000, and any fraction left after scaling is
            // truncated. A blank or unparsable amount becomes zero.
            val amountWei = if (amount.isNotBlank()) {
                try { java.math.BigDecimal(amount)
                    .multiply(java.math.BigDecimal.TEN.pow(token.decimals))
                    .toBigInteger() } catch (_: Exception) { java.math.BigInteger.ZERO }
            } else java.math.BigInteger.ZERO
            when {
                SendViewModel.isEvmChain(chainId) -> viewModel.updateEvmFeeEstimate(account, recipient, amountWei, token)
                SendViewModel.isSolanaChain(chainId) -> viewModel.updateSolanaFeeEstimate()
                SendViewModel.isTronChain(chainId) -> viewModel.updateTronFeeEstimate()
            }
            viewModel.updateFiatPreview()
        } catch (e: Exception) {
            viewModel.uiStateFlow.update { it.copy(isEstimatingFee = false, error = "Failed to estimate fees: ${e.message}") }
        }
    }
}
