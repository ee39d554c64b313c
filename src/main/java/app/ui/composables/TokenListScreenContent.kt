/*
 * Builds the token list screen body from state holders that the caller owns and passes in. A
 * search field shows while sortMenuVisible is true. A "Sorted by" bar with a reset button shows
 * for any order other than VALUE_DESC. Below them comes either an empty state or the token list,
 * with a refresh spinner on top. Two dialogs sit outside the column: an add-token bottom sheet
 * driven by showRefreshDialog, and a removal confirmation shown while snackbarMessage holds a
 * token. Reading each .value during composition subscribes to it, so writes made by the lambdas
 * here cause recomposition. Snackbars are launched on navigator because showSnackbar suspends.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import app.viewmodel.coroutines.HomeUiState
import app.wallet.model.TokenUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds State objects rather than plain values, so each composition reads the current contents and
 * the lambdas write back into state the caller shares.
 */
class TokenListScreenContent(
    private val sortMenuVisible: MutableState<Boolean>,
    private val sortMenuState: MutableState<String>,
    private val sortOrder: MutableState<SortOption>,
    private val onTokenClick: (String, Int) -> Unit,
    private val tokens: State<List<TokenUiModel>>,
    private val uiState: State<HomeUiState>,
    private val showBalances: MutableState<Boolean>,
    private val snackbarMessage: MutableState<TokenUiModel?>,
    private val showRefreshDialog: MutableState<Boolean>,
    private val viewModel: HomeViewModel,
    private val navigator: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Main content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top
        ) {
            // Search field
            AnimatedVisibility(
                visible = sortMenuVisible.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // The field both shows and overwrites sortMenuState, so typed text becomes the
                // searchQuery that EmptyTokensState receives below.
                SearchFieldContent(sortMenuState.value) { sortMenuState.value = it }
            }

            // Sort info — before tokens list
            if (sortOrder.value != SortOption.VALUE_DESC) {
                // For example, with SORT VALUE_DESC this bar is absent, and with any other
                // SortOption it appears above the list.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Sorted by: ${sortOptionLabel(sortOrder.value)}",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(8.dp))
                    // Setting VALUE_DESC makes the condition above false, so the bar removes
                    // itself on the next recomposition.
                    TextButton(onClick = { sortOrder.value = SortOption.VALUE_DESC }, content = ButtonIconContent.resetSortContent)
                }
            }

            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // The empty state needs both an empty list and no load in progress. An empty list
                // while isLoading is true still goes to TokensList with isLoading set.
                // TokensList's onRemove stores the token in snackbarMessage, which opens the
                // remove dialog below.
                if (tokens.value.isEmpty() && !uiState.value.isLoading) {
                    // Empty state
                    EmptyTokensState(
                        searchQuery = sortMenuState.value,
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // Tokens list
                    TokensList(
                        tokens = tokens.value,
                        isLoading = uiState.value.isLoading,
                        showBalances = showBalances.value,
                        onTokenClick = onTokenClick,
                        onRemove = { snackbarMessage.value = it }
                    )
                }

                // Refresh indicator
                if (uiState.value.isRefreshing) {
                    // Drawn after the list inside the Box, so it overlays the top center. It
                    // depends only on isRefreshing, so it can show together with the loading list.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .padding(top = 16.dp)
                    )
                }
            }
        }

        // Custom Bottom Sheet Dialog
        if (showRefreshDialog.value) {
            // onImport passes the address and chain id to a HomeCallbackLambda built with the
            // shared scope and state, queues a snackbar, and closes the sheet. The snackbar
            // coroutine lives on navigator, not in the sheet's composition, so closing the sheet
            // does not stop it.
            AddTokenBottomSheet(
                onDismiss = { showRefreshDialog.value = false },
                onImport = { contractAddress, chainId ->
                    HomeCallbackLambda(0, navigator, snackbarHostState, showRefreshDialog, viewModel)(contractAddress, chainId)
                    navigator.launch {
                        snackbarHostState.showSnackbar("Refreshing tokens...")
                    }
                    showRefreshDialog.value = false
                }
            )
        }

        // Remove Token Dialog
        snackbarMessage.value?.let { token ->
            RemoveTokenDialog(
                token = token,
                onDismiss = { snackbarMessage.value = null },
                onConfirm = {
                    viewModel.removeCustomToken(token) { _, _ -> }
                    snackbarMessage.value = null
                    navigator.launch {
                        // The captured token keeps its symbol after snackbarMessage is cleared.
                        // The message is shown right after removeCustomToken is called, without
                        // waiting on its callback, which is empty.
                        snackbarHostState.showSnackbar("Token removed: ${token.symbol}")
                    }
                }
            )
        }
    }
}
