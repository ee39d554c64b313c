/*
 * Renders the transaction activity screen from state owned by the caller: a row of filter chips,
 * then one body chosen by priority. Selecting a chip writes back into the shared filter
 * MutableState. The displayed list comes from the items and groupedItems states the caller
 * supplies. Because every State is read inside invoke, a change to any of them recomposes this
 * content.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.viewmodel.coroutines.TransactionUiState
import app.wallet.model.TransactionType2
import app.wallet.model.TransactionUiModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel

/**
 * Builds the transaction list screen content: the filter chips, then the loading,
 * error, empty or list state.
 */
internal class TransactionListScreenContent(
    private val filterState: MutableState<ActivityFilter>,
    private val uiState: State<TransactionUiState>,
    private val listState: LazyListState,
    private val onItemClick: (String) -> Unit,
    private val viewModel: TransactionViewModel,
    private val items: State<List<TransactionUiModel>>,
    private val groupedItems: State<Map<String, List<TransactionUiModel>>>,
) {

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top
        ) {
            // Counts always come from uiState.transactions, not from items, so each chip shows its
            // total whatever the selection is. For example, 3 sends, 2 approvals and 1 contract
            // call give SENT 3, CONTRACT 3 and ALL 6.
            FilterChipsRow(
                selectedFilter = filterState.value,
                onFilterSelected = { filterState.value = it },
                itemCounts = mapOf(
                    ActivityFilter.ALL to uiState.value.transactions.size,
                    ActivityFilter.SENT to uiState.value.transactions.count {
                        it.type == TransactionType2.SEND
                    },
                    ActivityFilter.RECEIVED to uiState.value.transactions.count {
                        it.type == TransactionType2.RECEIVE
                    },
                    ActivityFilter.SWAP to uiState.value.transactions.count {
                        it.type == TransactionType2.SWAP
                    },
                    ActivityFilter.CONTRACT to uiState.value.transactions.count {
                        // CONTRACT covers two transaction types, so its count is their sum.
                        it.type == TransactionType2.CONTRACT_INTERACTION ||
                                it.type == TransactionType2.APPROVAL
                    }
                )
            )

            Box(modifier = Modifier.fillMaxSize()) {
                // Cases are checked in order. The spinner and the error view replace the body only
                // while no transactions exist, so loading or failing with data already present
                // keeps the list on screen.
                when {
                    uiState.value.isLoading && uiState.value.transactions.isEmpty() -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = accentColor)
                        }
                    }

                    // The elvis fallback is needed because uiState.value.error is read again and
                    // cannot be smart-cast to non-null from the condition.
                    uiState.value.error != null && uiState.value.transactions.isEmpty() -> {
                        ErrorState(
                            message = uiState.value.error ?: "Unknown error",
                            onRetry = { viewModel.refresh() }
                        )
                    }

                    // Emptiness is judged on items, not uiState.transactions. The EmptyState
                    // action sets the filter back to ALL.
                    items.value.isEmpty() -> {
                        EmptyState(
                            filter = filterState.value,
                            onFilterChange = { filterState.value = ActivityFilter.ALL }
                        )
                    }

                    else -> {
                        // A refresh over existing data is passed down as isRefreshing instead of
                        // replacing the list.
                        TransactionListContent(
                            groupedItems = groupedItems.value,
                            listState = listState,
                            isRefreshing = uiState.value.isRefreshing,
                            onItemClick = onItemClick
                        )
                    }
                }
            }
        }
    }
}
