package app.ui.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.wallet.model.TokenDetailState
import app.wallet.model.TokenUiModel

/** Token detail list item (app/ui/ScreenContentLambda kind 4): the token's balance and price, with the chart of the state's range. */
@Composable
fun TokenOverview(token: TokenUiModel, state: TokenDetailState) {
    Column(Modifier.padding(16.dp)) {
        Text("${token.balanceFormatted} ${token.symbol}", style = MaterialTheme.typography.headlineSmall)
        BalanceDisplay(token.balanceUsdFormatted, true, token.balanceUsd.toDouble())
        PriceChangeIndicator(token.priceChange24h, true)
    }
    PriceChartSection(state, {})
}

/** Token detail list item (kind 5): the token's recent transactions; a tap hands the hash to [onTransactionClick]. */
@Composable
fun TokenActivity(state: TokenDetailState, onTransactionClick: (Any?) -> Unit) {
    state.transactions.forEach { tx -> TransactionItem(tx) { onTransactionClick(tx.hash) } }
}
