package app.ui.composables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import app.wallet.model.TimeRange
import app.wallet.model.TokenDetailState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

// Palette of the token detail screen.
val primaryText = Color(0xFFEDEDF4)
val secondaryText = Color(0xFFB0B0C3)
val cardSurface = Color(0xFF1C1C28)

/** The accent and glow colours (ARGB) of the gradient buttons. */
object ThemeManager {
    val accentColor = mutableIntStateOf(0xFF6C5CE7.toInt())
    val glowColor = mutableIntStateOf(0xFFA29BFE.toInt())
}

internal object ButtonIconLambdas {
    val actionIcon: @Composable () -> Unit = { ExplorerIconContent() }
}

/**
 * The graph's form: the token id and chain id come from the destination's arguments
 * (token_detail/{tokenId}/{networkChainId}, both strings).
 */
@Composable
fun TokenDetailScreen(
    onBackClick: () -> Unit,
    onTransactionClick: (String) -> Unit,
    onSendClick: () -> Unit = {},
    onReceiveClick: () -> Unit = {},
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val arguments = (LocalViewModelStoreOwner.current as? NavBackStackEntry)?.arguments
    TokenDetailScreen(
        arguments?.getString("tokenId") ?: "",
        arguments?.getString("networkChainId")?.toIntOrNull() ?: 1,
        onBackClick, onSendClick, onReceiveClick, viewModel, onTransactionClick,
    )
}

/** One token: balance, price and change, the price chart over the chosen range, Send and Receive, recent transactions. */
@Composable
fun TokenDetailScreen(
    tokenId: String,
    chainId: Int,
    onBack: () -> Unit,
    onSend: () -> Unit,
    onReceive: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
    onTransactionClick: (String) -> Unit = {},
) {
    val tokenState = viewModel.tokenState.collectAsState()
    val uiState = viewModel.uiState.collectAsState()
    val uriHandler = LocalUriHandler.current
    // Runs again once the wallet's tokens are in, as the token is looked up among them.
    LaunchedEffect(tokenId, chainId, uiState.value.tokens.isEmpty(), block = LaunchTokenAction(viewModel, tokenId, chainId))
    val token = tokenState.value.token
    val explorerAddress = if (token.isNative) uiState.value.wallet?.address ?: "" else token.contractAddress
    Scaffold(topBar = { TopBarContent(token, tokenState, onBack, chainId, explorerAddress, uriHandler)() }) { padding ->
        LazyColumn(Modifier.fillMaxSize(), contentPadding = padding) {
            item { HeroBalanceCard(token, true) }
            item {
                Text(
                    "Price ${HomeViewModel.formatUsd(token.priceUsd)}", color = secondaryText, fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 20.dp),
                )
            }
            item { PriceChartSection(tokenState.value, HomeEventHandler(1, viewModel)) }
            item {
                Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = onSend, modifier = Modifier.weight(1f).height(52.dp), contentPadding = PaddingValues(0.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent)) { SendButtonContent() }
                    OutlinedButton(onClick = onReceive, modifier = Modifier.weight(1f).height(52.dp)) { with(ReceiveButtonContent) { invoke() } }
                }
            }
            item { Box(Modifier.padding(horizontal = 20.dp)) { RecentActivityHeader(tokenState) } }
            items(tokenState.value.transactions, key = { it.hash }) { tx -> TransactionItem(tx) { onTransactionClick(tx.hash) } }
        }
    }
}

/** The price chart over the selected range, its change over that range, and the range buttons. */
@Composable
fun PriceChartSection(state: TokenDetailState, onTimeRangeSelected: (TimeRange) -> Unit) {
    val values = state.priceHistory.map { it.price.toDouble() }
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        if (values.size >= 2 && values.first() != 0.0) {
            val change = (values.last() - values.first()) / values.first() * 100
            BalanceChangeContent(change >= 0, if (change >= 0) ColorUp else ColorDown, change).invoke()
        }
        Box(Modifier.fillMaxWidth().height(180.dp).padding(horizontal = 16.dp), contentAlignment = Alignment.Center) {
            when {
                state.isChartLoading -> CircularProgressIndicator()
                values.size < 2 -> Text("No chart data", color = secondaryText)
                else -> ChartLambda(2, values, ColorGradientStart.copy(alpha = 0.2f), ColorGradientStart, Modifier.fillMaxSize())()
            }
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            LazyRowContent(state, onTimeRangeSelected)
        }
    }
}

@Composable
fun PriceLineChart(priceData: List<Double>, fillColor: Color, strokeColor: Color, modifier: Modifier = Modifier) {
    val min = priceData.min()
    // A flat series gets a range of 1, so its points sit on the bottom line rather than at NaN.
    val range = (priceData.max() - min).takeIf { it > 0 } ?: 1.0
    Canvas(modifier, onDraw = ChartDrawLambda(1, priceData, fillColor, strokeColor, min, range))
}

/** One candle per step between consecutive prices: [fillColor] when it rose, [strokeColor] when it fell. */
@Composable
fun CandlestickChart(priceData: List<Double>, fillColor: Color, strokeColor: Color, modifier: Modifier = Modifier) {
    val min = priceData.min()
    val range = (priceData.max() - min).takeIf { it > 0 } ?: 1.0
    Canvas(modifier, onDraw = ChartDrawLambda(0, priceData, fillColor, strokeColor, min, range))
}

private fun rangeLabel(range: TimeRange) = when (range) {
    TimeRange.HOUR -> "1H"
    TimeRange.DAY -> "1D"
    TimeRange.WEEK -> "1W"
    TimeRange.MONTH -> "1M"
    TimeRange.YEAR -> "1Y"
    TimeRange.ALL -> "All"
}

@Composable
fun TimeRangeButton(range: TimeRange, state: TokenDetailState, onTimeRangeSelected: (TimeRange) -> Unit) {
    FilterChip(selected = state.selectedTimeRange == range, onClick = { onTimeRangeSelected(range) }, label = { Text(rangeLabel(range)) })
}

/** The change in percent with an arrow, or the signed number when not [showPercent]. */
@Composable
fun PriceChangeIndicator(change: Double, showPercent: Boolean) {
    if (showPercent) {
        BalanceChangeContent(change >= 0, if (change >= 0) ColorUp else ColorDown, change).invoke()
    } else {
        Text("%+.2f".format(change), color = if (change >= 0) ColorUp else ColorDown)
    }
}

/** A balance and its USD value, or dots unless [visible]. */
@Composable
fun BalanceDisplay(text: String, visible: Boolean, amountUsd: Double) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(if (visible) text else "••••", color = primaryText, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Text(if (visible) "$%,.2f".format(amountUsd) else "••••", color = secondaryText, fontSize = 16.sp)
    }
}
