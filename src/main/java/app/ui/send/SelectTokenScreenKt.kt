/*
 * Shows a searchable list of the user's tokens for picking one, with a close button in the top bar
 * and a title chosen by the send purpose. The token list comes from the home view model's state
 * and is narrowed by a saved search query. The content lambda gets the query state, the filtered
 * list, the shared send view model and the selection callback. Token rows combine a card, a name
 * line with a network badge, and balances, and they mark a selected token with a thicker border
 * and a check.
 */
package app.ui.send

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.hilt.navigation.compose.hiltViewModel
import app.navigation.SendPurpose
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

/**
 * Select Token Screen
 * 
 * Lets the user pick a token; the title depends on [purpose].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectTokenScreen(
    purpose: SendPurpose,
    onNavigateBack: () -> Unit,
    onTokenSelected: () -> Unit,
    homeViewModel: HomeViewModel = hiltViewModel(),
    sendViewModel: SendViewModel = sharedSendViewModel()
) {
    // collectAsState recomposes the screen on each new uiState, so a changed token list also
    // refreshes the filtered list.
    val uiState by homeViewModel.uiState.collectAsState()
    // rememberSaveable keeps the query across configuration changes, and the State object itself
    // goes to the content so it can both read and write the query.
    val searchQueryState = rememberSaveable { mutableStateOf("") }
    // Reading the query through this delegate makes the list filter below depend on it.
    var searchQuery by searchQueryState
    
    // Tokens matching the current search query
    val filteredTokens = remember(uiState.tokens, searchQuery) {
        // A blank query, whether empty or whitespace only, returns the full list as is; otherwise
        // the match is a case-insensitive substring test on the name only, so "eth" matches a
        // token named "Tether" but the symbol is never searched.
        derivedStateOf {
            if (searchQuery.isBlank()) uiState.tokens
            else uiState.tokens.filter { it.name.contains(searchQuery, ignoreCase = true) }
        }
    }

    // This when is used as a value, so each SendPurpose needs a branch; SEND_TOKEN and SEND share
    // the same title.
    val title = when (purpose) {
        SendPurpose.SEND_NFT -> "Select Token to Send"
        SendPurpose.RECEIVE -> "Select Token to Receive"
        SendPurpose.SEND_TOKEN -> "Select Token"
        SendPurpose.SEND -> "Select Token"
    }

    // Scaffold hands the content padding that clears the top bar, and that padding must reach the
    // content lambda or the list would sit under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = CloseIconComposable.closeIconLambda)
                }
            )
        },
        content = { paddingValues ->
            SelectTokenContentLambda(searchQueryState, filteredTokens, sendViewModel, onTokenSelected)(paddingValues)
        }
    )
}

/**
 * Network Icon/Badge Composable
 * Small label showing a network's short name in its brand color.
 */
@Composable
fun NetworkBadge(chainId: Int) {
    // Select a readable network label and branding color based on chain ID
    val (networkName, networkColor) = when (chainId) {
        1 -> "ETH" to Color(0xFF627EEA) // Ethereum
        10 -> "OP" to Color(0xFFFF0420) // Optimism
        56 -> "BSC" to Color(0xFFF0B90B) // BNB Chain
        137 -> "POLY" to Color(0xFF8247E5) // Polygon
        42161 -> "ARB" to Color(0xFF28A0F0) // Arbitrum
        // The three Tron entries share one color, so only the label tells them apart.
        728126428 -> "TRX" to Color(0xFFEB0029) // Tron Mainnet
        728126429 -> "Nile" to Color(0xFFEB0029) // Tron Nile Testnet
        728126430 -> "Shasta" to Color(0xFFEB0029) // Tron Shasta Testnet
        // Any chain id not listed, including zero or negative ones, falls to the generic label in
        // the theme's primary color.
        101 -> "SOL" to Color(0xFF9945FF) // Solana
        else -> "L1" to MaterialTheme.colorScheme.primary
    }

    // The background is the badge color at 10% alpha, and the text uses the full color, so each
    // badge is tinted in its own color.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(networkColor.copy(alpha = 0.1f))
            .padding(horizontal = 6.dp, vertical = 2.dp)
    ) {
        Text(
            text = networkName,
            style = MaterialTheme.typography.labelSmall,
            color = networkColor,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Selectable Token Item
 * Shows a card with custom borders and selection indicators
 */
@Composable
fun SelectableTokenItem(
    token: TokenUiModel,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // The whole card is the click target, not only the text.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) 
                MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f) 
            else 
                MaterialTheme.colorScheme.surface
        ),
        border = if (isSelected) {
            // The selected border is the default outlined border widened to 2 dp; when not
            // selected, null means no border is drawn.
            CardDefaults.outlinedCardBorder().copy(width = 2.dp)
        } else null
    ) {
        // The same isSelected flag controls the card colors, the border and the check mark in the
        // row.
        TokenRowContent(token, isSelected)
    }
}

/** A token in the search list. */
@Composable
fun TokenSearchItem(token: TokenUiModel, onClick: () -> Unit) = SelectableTokenItem(token, isSelected = false, onClick = onClick)

/** Name, network and balance of a token, with a check when selected. */
@Composable
fun TokenRowContent(token: TokenUiModel, isSelected: Boolean) {
    // The Row pads by 16 dp and centers its children vertically, so the badge, balances and check
    // line up.
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the name column all leftover width, which pushes the balance column and
        // check to the end.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = token.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(8.dp))
                NetworkBadge(token.networkChainId)
            }
            // The symbol sits under the name line in a muted color.
            Text(text = token.symbol, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(horizontalAlignment = Alignment.End) {
            // The balances are shown exactly as formatted on the model; no formatting happens
            // here.
            Text(text = token.balanceFormatted, style = MaterialTheme.typography.bodyMedium)
            Text(text = token.balanceUsdFormatted, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The check is added after the balances only for a selected item; TokenSearchItem always
        // passes false, so search results never show it.
        if (isSelected) SelectedIconLambda.INSTANCE()
    }
}
