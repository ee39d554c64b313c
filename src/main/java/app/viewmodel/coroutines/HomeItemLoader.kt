/*
 * Loads one token's detail view for the home screen, matching it by id and network chain id. The
 * token, transaction and chart parts are first marked as loading. The token is then taken from the
 * already loaded home list and published. Finally, loading its transactions and a search by its
 * symbol are started.
 */
package app.viewmodel.coroutines

import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.math.BigDecimal

class HomeItemLoader(private val viewModel: HomeViewModel, private val itemSymbol: String, private val itemIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
            // Set loading state
            viewModel.mutableTokenState.update {
                it.copy(isLoading = true, isTransactionsLoading = true, isChartLoading = true, error = null)
            }

            try {
                // When no token matches both id and chain id, a fixed placeholder model is used,
                // so the later steps still run.
                val token = viewModel.mutableUiState.value.tokens.find { it.id == itemSymbol && it.networkChainId == itemIndex }
                    ?: TokenUiModel(
                        "", "", 1, "---", "Loading...", null, BigDecimal.ZERO, "0.00",
                        BigDecimal.ZERO, "$0.00", BigDecimal.ZERO, 0.0, true, false, 18,
                    )

                viewModel.mutableTokenState.update {
                    it.copy(token = token, isLoading = false)
                }

                viewModel.loadTokenTransactions(itemSymbol, itemIndex);
                viewModel.searchTokens(token.symbol)

            } catch (e: Exception) {
                // Only isLoading and isChartLoading are cleared here; isTransactionsLoading keeps
                // its value.
                viewModel.mutableTokenState.update {
                    it.copy(isLoading = false, isChartLoading = false, error = e.message)
                }
            }
    }
}
