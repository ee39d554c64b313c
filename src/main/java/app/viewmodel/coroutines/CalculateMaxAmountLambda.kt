/*
 * Fills the send form's amount with the most the selected token can send: the balance minus the
 * view model's fee estimate for native tokens, with nothing subtracted for other tokens. Any
 * exception becomes an error message in the UI state.
 */
package app.viewmodel.coroutines

import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class CalculateMaxAmountLambda(
        private val request: TokenUiModel,
        private val viewModel: SendViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Calculate max amount by subtracting estimated fee from balance
            val estimatedFee = if (request.isNative) viewModel.computeNativeFee() else BigDecimal.ZERO
            // Clamped at zero, so a balance of 0.001 with a fee of 0.002 gives 0, not -0.001.
            val maxAmount = (request.balance - estimatedFee).max(BigDecimal.ZERO)
            
            // Update the amount field
            viewModel.onAmountChanged(maxAmount.setScale(minOf(request.decimals, 8), RoundingMode.DOWN).stripTrailingZeros().toPlainString())
            
        } catch (e: Exception) {
            viewModel.uiStateFlow.update { 
                it.copy(error = "Failed to calculate max amount")
            }
        }
    }
}
