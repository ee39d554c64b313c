package app.ui.composables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.viewmodel.coroutines.HomeUiState
import app.wallet.model.NetworkUiModel
import app.wallet.model.TokenUiModel
import app.wallet.model.TransactionType2
import app.wallet.model.TransactionUiModel
import coil.compose.AsyncImage
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

// Palette of the home and token screens (dark background, violet accent).
val ColorGreen = Color(0xFF0B0F0E)
val ColorWhite = Color(0xFFFFFFFF)
val ColorGradientStart = Color(0xFF6C5CE7)
val ColorSurfaceTint = Color(0xFF1E1E2A)
val ColorCyan = Color(0xFF00CEC9)
val ColorGrey = Color(0xFFB8B8C7)
val ColorMuted = Color(0xFF6C6C7E)
val ColorOrange = Color(0xFFFF7A3D)
val ColorUp = Color(0xFF00D9A5)
val ColorDown = Color(0xFFFF6B6B)
val GradientColorsPrimary = listOf(Color(0xFF6C5CE7), Color(0xFFA29BFE))
val GradientColorsSecondary = listOf(Color(0xFF00CEC9), Color(0xFF74B9FF))
val LightTextColor = Color(0xFFEDEDF4)

/** The wallet's home: balance card, network switch, quick actions, the first tokens and recent transactions. */
@Composable
fun HomeScreen(
    onTokenListClick: () -> Unit,
    onSendClick: () -> Unit,
    onReceiveClick: () -> Unit,
    onTransactionClick: (String) -> Unit,
    onTransactionHistoryClick: (String) -> Unit,
    onTokenClick: (String, Int) -> Unit = { _, _ -> onTokenListClick() },
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsState()
    val progress = rememberInfiniteTransition(label = "home").animateFloat(
        initialValue = 0f, targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(6000), RepeatMode.Reverse), label = "gradient",
    )
    val showSheet = remember { mutableStateOf(false) }
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(uiState.value.error) { SnackbarMessageEffect(uiState, snackbarHostState, viewModel) }
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState, snackbar = RefreshIndicatorContent.INSTANCE) },
        containerColor = ColorGreen,
    ) { padding ->
        HomeScreenBody(
            progress, uiState, showSheet, clipboard, scope, snackbarHostState, viewModel,
            onSendClick, onReceiveClick, onTokenListClick, onTokenClick, onTransactionClick, onTransactionHistoryClick,
        )(padding)
    }
}

/** The home list: network switch, balance card, quick actions, assets and recent transactions. */
fun LazyListScope.homeScreenLazyColumnItems(
    showSheet: MutableState<Boolean>,
    uiState: State<HomeUiState>,
    clipboardManager: ClipboardManager,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    viewModel: HomeViewModel,
    onSendClick: () -> Unit,
    onReceiveClick: () -> Unit,
    onTokenListClick: () -> Unit,
    onTokenClick: (String, Int) -> Unit,
    onTransactionClick: (String) -> Unit,
    onTransactionHistoryClick: (String) -> Unit,
) {
    item {
        // The selected network's chip opens the network list in the balance card.
        uiState.value.selectedNetwork?.let { network ->
            Row(Modifier.padding(start = 20.dp, top = 12.dp)) {
                NetworkChip(item = network, enabled = showSheet.value, onClick = { showSheet.value = !showSheet.value })
            }
        }
    }
    item { with(HomeItemContent(showSheet, uiState, clipboardManager, scope, snackbarHostState, viewModel)) { invoke() } }
    item { ScreenItemContent(onSendClick, onReceiveClick, 0)(this) }
    item { LazyItemLambda(0, viewModel::refresh, uiState)(this) }
    itemsIndexed(uiState.value.tokens.take(5), key = { _, token -> TransitionFactory.tokenKey(token)!! }) { index, token ->
        PremiumTokenItem(token, { onTokenClick(token.id, token.networkChainId) }, index)
    }
    if (uiState.value.tokens.size > 5) {
        item { LazyItemLambda(1, onTokenListClick, uiState)(this) }
    } else {
        item { Box(Modifier.padding(horizontal = 6.dp).clickable(onClick = onTokenListClick)) { ViewAllLink.instance() } }
    }
    item {
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Recent Transactions", color = ColorWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = { uiState.value.wallet?.let { onTransactionHistoryClick(it.id) } }) { Text("History", color = ColorGrey) }
        }
    }
    val transactions = uiState.value.recentTransactions
    when {
        transactions.isEmpty() && uiState.value.isLoading -> item { ComposeLambda.TRANSACTIONS_LOADING_PLACEHOLDER.renderItem(this) }
        transactions.isEmpty() -> item { ComposeLambda.EMPTY_TRANSACTIONS.renderItem(this) }
        else -> items(transactions.take(5), key = { it.hash }) { tx -> TransactionItem(tx) { onTransactionClick(tx.hash) } }
    }
    item { SpacerItemContent() }
}

/** Total in USD, its 24 h change, the address with a copy button, refresh, and the network list while [showInfoSheet]. */
@Composable
fun PremiumBalanceCard(
    totalBalance: HomeUiState,
    showInfoSheet: Boolean,
    onDismissInfo: () -> Unit,
    onCopyAddress: () -> Unit,
    onReceive: () -> Unit,
    onSend: (NetworkUiModel) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        shape = RoundedCornerShape(24.dp),
        color = ColorSurfaceTint,
    ) {
        Column(Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                StatusIndicator(!totalBalance.isRefreshing)
                Spacer(Modifier.width(8.dp))
                Text(totalBalance.wallet?.name ?: "Wallet", color = ColorGrey, fontSize = 14.sp, modifier = Modifier.weight(1f))
                IconButton(onClick = onReceive) { Icon(Icons.Default.Refresh, "Refresh", tint = ColorGrey) }
            }
            AnimatedContent(HomeViewModel.formatUsd(totalBalance.balance), label = "balance") { BalanceTextLambda(false)(this, it) }
            val change = totalBalance.balanceChange
            BalanceChangeContent(change.isPositive, if (change.isPositive) ColorUp else ColorDown, change.percentageChange).invoke()
            totalBalance.wallet?.let { wallet ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(wallet.shortAddress, color = ColorGrey, fontSize = 14.sp)
                    IconButton(onClick = onCopyAddress) { Icon(Icons.Default.ContentCopy, "Copy address", tint = ColorGrey, modifier = Modifier.size(18.dp)) }
                }
            }
            AnimatedVisibility(showInfoSheet) {
                NetworkSelector(totalBalance.availableNetworks, totalBalance.selectedNetwork) { onSend(it); onDismissInfo() }
            }
        }
    }
}

/** A token's balance and value in a card, with its 24 h change; the amounts are hidden unless [showBalance]. */
@Composable
fun HeroBalanceCard(token: TokenUiModel, showBalance: Boolean) {
    Surface(Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(24.dp), color = ColorSurfaceTint) {
        Column(Modifier.padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            TokenLogo(token.logoUrl, token.symbol)
            Text(token.name, color = ColorGrey, fontSize = 14.sp)
            ValueRowContent(token.balanceFormatted, showBalance, token.balanceUsd.toDouble())()
            BooleanParamComposable(token.priceChange24h, true)()
        }
    }
}

/** A small dot: green while [active], muted otherwise. */
@Composable
fun StatusIndicator(active: Boolean, modifier: Modifier = Modifier) {
    Box(modifier.size(8.dp).clip(CircleShape).background(if (active) ColorUp else ColorMuted))
}

@Composable
fun AnimatedGradientBackground(progress: Float) {
    Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(ColorGradientStart.copy(alpha = 0.12f + 0.13f * progress), Color.Transparent))))
}

@Composable
fun PremiumLoadingState() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = ColorGradientStart) }
}

/** The "Updating..." pill over the list while a reload runs. */
@Composable
fun RefreshIndicator(isRefreshing: Boolean, modifier: Modifier = Modifier) {
    AnimatedVisibility(isRefreshing, modifier) { ComposeLambda.ADJUST_CATEGORY_MODAL.visibility(this) }
}

object RefreshIndicatorContent {
    val buttonContent: @Composable () -> Unit = { Icon(Icons.Default.Refresh, "Refresh", Modifier.padding(8.dp).size(20.dp), tint = ColorWhite) }
    val INSTANCE: @Composable (SnackbarData) -> Unit = { ComposeLambda.PULL_REFRESH_BUTTON.snackbar(it) }
}

object ComposeContentLambda {
    val SURFACE_CONTENT: @Composable () -> Unit = { UpdatingIndicatorContent.instance() }
}

/** Icon contents of confirm, dismiss, icon and floating buttons. */
object ActionIcons {
    val confirmButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Icon(Icons.Default.Check, null); Spacer(Modifier.width(8.dp)); Text("Confirm") }
    val dismissButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("Cancel") }
    val iconContent: @Composable () -> Unit = { Icon(Icons.Default.Close, "Close") }
    val fabIcon: @Composable () -> Unit = { Icon(Icons.Default.Refresh, "Refresh") }
}

@Composable
fun PremiumQuickActions(sendAction: () -> Unit, receiveAction: () -> Unit, swapAction: () -> Any) {
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(Unit, block = DelayedVisibilitySetter(visible))
    AnimatedVisibility(visible.value, enter = fadeIn()) { QuickActionsContent(sendAction, receiveAction, { swapAction() }) }
}

@Composable
fun QuickActionButtons(sendAction: () -> Unit, receiveAction: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        PremiumActionButton(Icons.Default.ArrowUpward, "Send", GradientColorsPrimary, sendAction, Modifier.weight(1f))
        PremiumActionButton(Icons.Default.ArrowDownward, "Receive", GradientColorsSecondary, receiveAction, Modifier.weight(1f))
    }
}

@Composable
fun PremiumActionButton(
    icon: ImageVector,
    label: String,
    gradient: List<Color>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPrimary: Boolean = false,
) {
    Column(modifier.clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(if (isPrimary) 52.dp else 56.dp).clip(CircleShape).background(Brush.linearGradient(gradient)), contentAlignment = Alignment.Center) {
            Icon(icon, null, tint = ColorWhite)
        }
        Text(label, color = ColorWhite, fontSize = 13.sp, fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 6.dp))
    }
}

@Composable
fun AssetsHeader(onRefresh: () -> Unit, count: Int = 0) {
    AnimatedVisibility(true) { with(AssetsHeaderContent(count, onRefresh)) { invoke() } }
}

@Composable
fun ViewAllAssetsButton(onClick: () -> Unit, moreCount: Int = 0) {
    AnimatedVisibility(true) { with(ViewAllAssetsVisibility(moreCount, onClick)) { invoke() } }
}

/** One home token row: logo, name and balance, value and 24 h change. */
@Composable
fun PremiumTokenItem(token: TokenUiModel, onClick: () -> Unit, index: Int) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TokenLogo(token.logoUrl, token.symbol)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(token.name, color = ColorWhite, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(token.balanceFormatted, color = ColorGrey, fontSize = 13.sp)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(token.balanceUsdFormatted, color = ColorWhite, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            PriceChangeIndicator(token.priceChange24h, true)
        }
    }
}

/** The token's logo, or its first letter in a circle when it has none. */
@Composable
fun TokenLogo(logoUrl: String?, symbol: String) {
    if (!logoUrl.isNullOrEmpty()) {
        AsyncImage(model = logoUrl, contentDescription = symbol, modifier = Modifier.size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop)
    } else {
        Box(Modifier.size(40.dp).clip(CircleShape).background(ColorGradientStart.copy(alpha = 0.3f)), contentAlignment = Alignment.Center) {
            Text(symbol.take(1), color = ColorWhite, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun NetworkChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected = selected, onClick = onClick, label = { Text(label) })
}

@Composable
fun NetworkChip(item: NetworkUiModel, enabled: Boolean, onClick: () -> Unit) {
    Surface(onClick = onClick, shape = RoundedCornerShape(20.dp), color = if (enabled) ColorGradientStart else ColorSurfaceTint) {
        NetworkChipContent(item, enabled)()
    }
}

/** A row of network chips; picking one calls [onSelect]. */
@Composable
fun NetworkSelector(networks: List<NetworkUiModel>, selected: NetworkUiModel?, onSelect: (NetworkUiModel) -> Unit) {
    Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        networks.forEach { network -> NetworkChip(item = network, enabled = network.chainId == selected?.chainId, onClick = { onSelect(network) }) }
    }
}

@Composable
fun EmptyTransactionsCard() {
    Text("No transactions yet", color = ColorGrey, modifier = Modifier.fillMaxWidth().padding(20.dp))
}

@Composable
fun TransactionsLoadingPlaceholder() {
    Box(Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(Modifier.size(24.dp), color = ColorGrey) }
}

/** One transaction: direction, date, amount. */
@Composable
fun TransactionItem(transaction: TransactionUiModel, onClick: () -> Unit) {
    val sent = transaction.type == TransactionType2.SEND
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(if (sent) Icons.Default.ArrowUpward else Icons.Default.ArrowDownward, null, tint = if (sent) ColorDown else ColorUp)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(if (sent) "Sent" else "Received", color = ColorWhite, fontSize = 15.sp)
            Text(transaction.formattedDate, color = ColorGrey, fontSize = 12.sp)
        }
        Text(transaction.amountFormatted, color = ColorWhite, fontSize = 15.sp)
    }
}
