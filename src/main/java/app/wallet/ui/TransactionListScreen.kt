package app.wallet.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import app.viewmodel.coroutines.TransactionUiState
import app.wallet.model.TransactionStatus2
import app.wallet.model.TransactionType2
import app.wallet.model.TransactionUiModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// The history's palette, readable on WalletTheme's dark background.
val accentColor = Color(0xFF6C5CE7)
val textWhite = Color(0xFFEDEDF4)
val mutedTextColor = Color(0xFFB0B0C3)
private val receivedColor = Color(0xFF00B894)
private val failedColor = Color(0xFFFF6B6B)

object TransactionListColors {
    val cardBackground = Color(0xFF1C1C28)
    val accentColor = app.wallet.ui.accentColor
    val mutedTextColor = app.wallet.ui.mutedTextColor
    val textWhite = app.wallet.ui.textWhite
    val cardBorder = Color(0xFF2A2A3A)
}

object ThemeColors {
    val textColor = textWhite
}

/** The list's chips: each picks the transactions of one kind. */
enum class ActivityFilter(val label: String) {
    ALL("All"), SENT("Sent"), RECEIVED("Received"), SWAP("Swap"), CONTRACT("Contract");

    companion object {
        val options = entries.toList()
    }
}

object TransactionListLambdas {
    val title: @Composable () -> Unit = { TransactionHistoryTitleLambda.instance.Content() }
    val navigationIcon: @Composable () -> Unit = { BackIconLambda2.Content() }
}

/** The graph's name for the list: every account's history, opened from home. */
@Composable
fun TransactionHistoryScreen(onTransactionClick: (String) -> Unit, onBackClick: () -> Unit) =
    TransactionListScreen(null, onBackClick, onTransactionClick)

/**
 * Every account's sent and received transactions, newest first and grouped by day, with filter
 * chips, pull to refresh, and the empty and error states.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TransactionListScreen(
    walletType: String?,
    onBack: () -> Unit,
    onTransactionClick: (String) -> Unit,
    viewModel: TransactionViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsState()
    val filter = remember { AllFilterStateInit() }
    @Suppress("UNCHECKED_CAST")
    val items = remember {
        derivedStateOf(FilteredItemsSupplier(0, filter as MutableState<Any>, uiState as State<Any>))
    } as State<List<TransactionUiModel>>
    val grouped = remember { derivedStateOf { items.value.groupBy { dayLabel(it.timestamp) } } }
    val listState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(uiState.value.error) { SnackbarMessageEffect(uiState, snackbarHostState).invoke() }
    Scaffold(
        topBar = { TransactionTopBarLambda(onBack, viewModel, uiState).invoke() },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.value.isRefreshing,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.padding(padding),
        ) {
            TransactionListScreenContent(filter, uiState, listState, onTransactionClick, viewModel, items, grouped)
                .invoke(PaddingValues())
        }
    }
}

private fun dayLabel(timestamp: Long): String {
    val format = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    val now = System.currentTimeMillis()
    return when (val day = format.format(Date(timestamp))) {
        format.format(Date(now)) -> "Today"
        format.format(Date(now - 86_400_000L)) -> "Yesterday"
        else -> day
    }
}

/** The list's refresh action: a small spinner while a refresh runs. */
class ActionIconContent(private val state: State<*>) {
    @Composable
    operator fun invoke() {
        if ((state.value as TransactionUiState).isRefreshing) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = accentColor, strokeWidth = 2.dp)
        } else {
            Icon(Icons.Default.Refresh, contentDescription = "Refresh", tint = textWhite)
        }
    }
}

@Composable
fun FilterChipsRow(
    selectedFilter: ActivityFilter,
    onFilterSelected: (ActivityFilter) -> Unit,
    itemCounts: Map<ActivityFilter, Int>,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(ActivityFilter.options) { option ->
            FilterChip(
                selected = option == selectedFilter,
                onClick = { onFilterSelected(option) },
                label = {
                    Text(option.label)
                    Spacer(Modifier.width(6.dp))
                    Text("${itemCounts[option] ?: 0}", color = mutedTextColor)
                },
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = TransactionListColors.cardBackground,
                    labelColor = textWhite,
                    selectedContainerColor = accentColor,
                    selectedLabelColor = Color.White,
                ),
            )
        }
    }
}

@Composable
fun EmptyState(filter: ActivityFilter, onFilterChange: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.ReceiptLong, contentDescription = null, tint = mutedTextColor, modifier = Modifier.size(56.dp))
        Spacer(Modifier.size(16.dp))
        Text(
            if (filter == ActivityFilter.ALL) "No transactions yet" else "No ${filter.label.lowercase()} transactions",
            color = textWhite,
            style = MaterialTheme.typography.titleMedium,
        )
        Text(
            "Transactions you send and receive will appear here",
            color = mutedTextColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        if (filter != ActivityFilter.ALL) {
            TextButton(onClick = onFilterChange) { Text("Show all", color = accentColor) }
        }
    }
}

@Composable
fun ErrorState(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.ErrorOutline, contentDescription = null, tint = failedColor, modifier = Modifier.size(56.dp))
        Spacer(Modifier.size(16.dp))
        Text("Something went wrong", color = textWhite, style = MaterialTheme.typography.titleMedium)
        Text(message, color = mutedTextColor, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.size(16.dp))
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = accentColor)) { Text("Retry") }
    }
}

@Composable
fun DateHeader(date: String) {
    Text(
        date,
        color = mutedTextColor,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
    )
}

@Composable
fun TransactionListContent(
    groupedItems: Map<String, List<TransactionUiModel>>,
    listState: LazyListState,
    isRefreshing: Boolean,
    onItemClick: (String) -> Unit,
) {
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (isRefreshing) item { with(LoadingItemContent) { Content() } }
        groupedItems.forEach { (date, transactions) ->
            item(key = "date:$date") { DateHeader(date) }
            items(transactions, key = { it.hash }) { tx -> TransactionItem(tx) { onItemClick(tx.hash) } }
        }
    }
}

/** One row: direction, counterparty, signed amount, and the status unless confirmed. */
@Composable
fun TransactionItem(transaction: TransactionUiModel, onClick: () -> Unit) {
    val incoming = transaction.type == TransactionType2.RECEIVE
    val counterparty = if (incoming) "From ${shortAddress(transaction.fromAddress)}" else "To ${shortAddress(transaction.toAddress)}"
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = TransactionListColors.cardBackground),
        border = BorderStroke(1.dp, TransactionListColors.cardBorder),
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                if (incoming) Icons.Default.ArrowDownward else Icons.Default.ArrowUpward,
                contentDescription = null,
                tint = if (incoming) receivedColor else accentColor,
            )
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("${typeLabel(transaction.type)} ${transaction.tokenSymbol}", color = textWhite, fontWeight = FontWeight.SemiBold)
                Text(counterparty, color = mutedTextColor, style = MaterialTheme.typography.bodySmall)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    (if (incoming) "+" else "-") + transaction.amountFormatted,
                    color = if (incoming) receivedColor else textWhite,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    when (transaction.status) {
                        TransactionStatus2.CONFIRMED -> transaction.formattedDate
                        TransactionStatus2.PENDING -> "Pending"
                        TransactionStatus2.FAILED -> "Failed"
                    },
                    color = if (transaction.status == TransactionStatus2.FAILED) failedColor else mutedTextColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

internal fun typeLabel(type: TransactionType2): String = when (type) {
    TransactionType2.SEND -> "Sent"
    TransactionType2.RECEIVE -> "Received"
    TransactionType2.SWAP -> "Swap"
    TransactionType2.CONTRACT_INTERACTION -> "Contract"
    TransactionType2.APPROVAL -> "Approval"
}

internal fun shortAddress(address: String): String =
    if (address.length > 14) "${address.take(6)}...${address.takeLast(4)}" else address
