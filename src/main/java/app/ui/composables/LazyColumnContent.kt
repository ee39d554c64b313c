/*
 * Adds the home screen's items to a lazy list: a portfolio summary card, a row of token actions, a
 * list header, at most five token rows, and a "See More Tokens" link when there are more tokens
 * than that. Token data comes from uiState.value when the items are built, so the row count and
 * the link follow the current state. The callbacks are passed straight through. onSearchToggle
 * serves both the header and the See More link. searchText, clipboard, scope, snackbarHostState
 * and viewModel are used only by the summary card.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.threading.LaunchScope
import app.viewmodel.coroutines.HomeUiState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

/**
 * This is an extension on LazyListScope rather than a composable, so it must be called inside a
 * LazyColumn content block. The items it adds appear in the order of the calls below.
 */
fun LazyListScope.LazyColumnContent(
    searchText: MutableState<String>,
    uiState: State<HomeUiState>,
    clipboard: ClipboardManager,
    scope: LaunchScope,
    snackbarHostState: SnackbarHostState,
    viewModel: HomeViewModel,
    onTokenClick: (String, String) -> Unit,
    onAddToken: () -> Unit,
    onManageTokens: () -> Unit,
        onSearchToggle: () -> Unit
) {
    // The summary card, actions row and header take no key, so the list tracks them by position
    // ahead of the keyed token rows.
    item {
        // Portfolio Summary Card
        PortfolioSummaryCard(searchText, uiState, clipboard, scope, snackbarHostState, viewModel)
    }

    // Hands the add and manage callbacks to the row unchanged.
    item {
        TokenActionsRow(onAddToken, onManageTokens)
    }

    // The header receives onSearchToggle, the same callback the See More link uses.
    item {
        TokenListHeader(onSearchToggle, uiState)
    }

    // Only the first five tokens are shown. The key combines chainId, contractAddress and position.
    // Keys must be unique within the list, because LazyColumn throws on duplicates.
    itemsIndexed(
        items = uiState.value.tokens.take(5),
        key = { index, token -> "${token.chainId}:${token.contractAddress}:$index" }
    ) { _, token ->
        TokenRowContent(
            token = token,
            onTokenClick = onTokenClick
        )
    }

    // Show See More button if there are more than 5 tokens
    if (uiState.value.tokens.size > 5) {
        // For example, with seven tokens the first five become rows and this link is added. With
        // exactly five tokens the check above is false and no link appears.
        item {
            // See More button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.Start
            ) {
                // wrapContentWidth keeps the tappable area to the label and icon rather than the
                // full row. clip comes before clickable so the press ripple follows the rounded
                // corners. clickable comes before padding, so the padding is also inside the touch
                // target.
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { onSearchToggle() }
                        .background(Color.Transparent)
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The fontSize given here takes precedence over the size in the labelMedium
                    // style.
                    Text(
                        text = "See More Tokens",
                        style = MaterialTheme.typography.labelMedium,
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // Puts an 8dp gap between the label and the icon.
                    Spacer(modifier = Modifier.width(8.dp))
                    // The Search icon matches the action, since a tap calls onSearchToggle.
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "See More",
                        tint = Color.White,
                        modifier = Modifier.size(16.dp)
                    )
                }
            }
        }
    }
}
