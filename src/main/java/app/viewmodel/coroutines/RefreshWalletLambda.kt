/*
 * Refreshes the home view by re-running the token search with the current token's symbol.
 */
package app.viewmodel.coroutines

import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class RefreshWalletLambda(val viewModel: HomeViewModel) {
  suspend operator fun invoke() {
    val symbol = viewModel.mutableTokenState.value.token.symbol
    viewModel.searchTokens(symbol)
  }
}
