package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

/** The order of the token list; the ordinal picks the comparator in SendActionLambda. */
enum class SortOption {
    VALUE_DESC, VALUE_ASC, NAME_ASC, NAME_DESC, BALANCE_DESC, BALANCE_ASC;

    companion object {
        val options = entries
    }
}

fun sortOptionLabel(option: SortOption): String = when (option) {
    SortOption.VALUE_DESC -> "Value (high to low)"
    SortOption.VALUE_ASC -> "Value (low to high)"
    SortOption.NAME_ASC -> "Name (A-Z)"
    SortOption.NAME_DESC -> "Name (Z-A)"
    SortOption.BALANCE_DESC -> "Balance (high to low)"
    SortOption.BALANCE_ASC -> "Balance (low to high)"
}

internal object ButtonIconContent {
    val resetSortContent: @Composable RowScope.() -> Unit = { ComposeLambda.AdjustCategoryModal(this) }
}

/** Every token of the selected network: search, sort, remove a custom token, add one by contract address. */
@Composable
fun TokenListScreen(
    onBackClick: () -> Unit,
    onTokenClick: (String, Int) -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsState()
    @Suppress("UNCHECKED_CAST") val searchVisible = remember { StateFactory.falseFlagOne() as MutableState<Boolean> }
    @Suppress("UNCHECKED_CAST") val query = remember { StateFactory.emptyStringState() as MutableState<String> }
    @Suppress("UNCHECKED_CAST") val sortOrder = remember { StateFactory.valueDescState() as MutableState<SortOption> }
    @Suppress("UNCHECKED_CAST") val tokens = remember { derivedStateOf { SendActionLambda(query, uiState, sortOrder)() as List<TokenUiModel> } }
    val showBalances = remember { mutableStateOf(true) }
    val pendingRemoval = remember { mutableStateOf<TokenUiModel?>(null) }
    @Suppress("UNCHECKED_CAST") val showAddSheet = remember { StateFactory.falseFlagTwo() as MutableState<Boolean> }
    @Suppress("UNCHECKED_CAST") val showSortMenu = remember { StateFactory.falseFlagThree() as MutableState<Boolean> }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    Scaffold(
        topBar = { TopAppBarContent(onBackClick, searchVisible, sortOrder, showSortMenu) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            // Hidden while the sheet is open, so the sheet's own "Add Token" button is the only one.
            if (!showAddSheet.value) FloatingActionButton(onClick = { showAddSheet.value = true }) { AddIconContent() }
        },
    ) { padding ->
        TokenListScreenContent(
            searchVisible, query, sortOrder, onTokenClick, tokens, uiState, showBalances, pendingRemoval,
            showAddSheet, viewModel, scope, snackbarHostState,
        )(padding)
    }
}

@Composable
fun SortDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    selectedSortOption: SortOption,
    onSortOptionSelect: (SortOption) -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest) {
        SortOption.options.forEach { option ->
            DropdownMenuItem(text = { SortOptionRow(option, selectedSortOption)() }, onClick = { onSortOptionSelect(option) })
        }
    }
}

@Composable
fun EmptyTokensState(searchQuery: String, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) {
        Text(if (searchQuery.isBlank()) "No tokens yet" else "No tokens match \"$searchQuery\"", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** The tokens grouped by network; a row opens the token, a swipe asks to remove it. */
@Composable
fun TokensList(
    tokens: List<TokenUiModel>,
    isLoading: Boolean,
    showBalances: Boolean,
    onTokenClick: (String, Int) -> Unit,
    onRemove: (TokenUiModel) -> Unit,
) {
    if (isLoading && tokens.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    } else {
        LazyColumn(Modifier.fillMaxSize()) { TransactionListBuilder(tokens, showBalances, onTokenClick, onRemove)(this) }
    }
}

@Composable
fun NetworkHeader(chainId: Int, count: Int, totalValue: Double) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            "${Network.fromChainId(chainId)?.displayName ?: "Chain $chainId"} · $count",
            style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f),
        )
        Text("$%,.2f".format(totalValue), style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * A token row: [content] runs on a tap, [onClick] on a swipe to the start (native coins cannot be
 * swiped); the amounts show while [enabled].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwipeableTokenItem(token: TokenUiModel, enabled: Boolean, content: () -> Unit, onClick: () -> Unit) {
    val state = rememberSwipeToDismissBoxState(confirmValueChange = { value ->
        if (value == SwipeToDismissBoxValue.EndToStart) onClick()
        false
    })
    SwipeToDismissBox(
        state = state,
        enableDismissFromStartToEnd = false,
        enableDismissFromEndToStart = !token.isNative,
        backgroundContent = {
            Box(Modifier.fillMaxSize().padding(horizontal = 24.dp), contentAlignment = Alignment.CenterEnd) {
                if (!token.isNative) DeleteIconLambda.instance()
            }
        },
    ) {
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).clickable(onClick = content)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            TokenLogo(token.logoUrl, token.symbol)
            Column(Modifier.weight(1f)) {
                Text(token.name, fontWeight = FontWeight.SemiBold)
                Text(token.symbol, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(if (enabled) token.balanceFormatted else "••••", fontWeight = FontWeight.SemiBold)
                Text(if (enabled) token.balanceUsdFormatted else "••••", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

@Composable
fun RemoveTokenDialog(token: TokenUiModel, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Remove Token") },
        text = { Text("Are you sure you want to remove ${token.name} (${token.symbol})? You can add it back later.") },
        confirmButton = { TextButton(onClick = onConfirm) { ComposeLambda.SWITCH_ACCOUNTS_MODAL(this) } },
        dismissButton = { TextButton(onClick = onDismiss) { ComposeLambda.ViewOrderHistory(this) } },
    )
}

/** The networks a custom token can be added on (EVM only: the address must be 0x and 40 hex digits). */
private val addTokenNetworks = listOf(Network.ETHEREUM.chainId to Network.ETHEREUM.displayName)

/** The add-token form in a bottom sheet; [onImport] gets the trimmed contract address and the chain id. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddTokenBottomSheet(onDismiss: () -> Unit, onImport: (String, Int) -> Unit) {
    val selectedNetwork = remember { mutableStateOf(addTokenNetworks.first().first) }
    val tokenAddress = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        AddTokenSheetContent(addTokenNetworks, selectedNetwork, tokenAddress, errorMessage, loading, onImport)
    }
}
