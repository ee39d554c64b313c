/*
 * Builds the balance card for one lazy-list item from the held states and actions. Reading both
 * states during composition makes this item recompose whenever the UI state or the sheet flag
 * changes. The card's callbacks close the sheet, copy through a clipboard action, refresh
 * transactions, or route a send through the event handler.
 */
package app.ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager
import app.viewmodel.coroutines.HomeUiState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Home list item showing the balance card, wired to the info sheet state,
 * the clipboard copy action and the view model's actions.
 */
internal class HomeItemContent(
    private val showSheet: MutableState<Boolean>,
    private val uiState: State<HomeUiState>,
    private val clipboardManager: ClipboardManager,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: HomeViewModel,
) {

    @Composable
    operator fun LazyItemScope.invoke() {

        val snapshot = uiState.value
        val open     = showSheet.value

        // Keyed on the state holder, so the same lambda survives recompositions and is rebuilt
        // only when a different MutableState is passed in.
        val onDismiss: () -> Unit =
            remember(showSheet) { { showSheet.value = false } }

        PremiumBalanceCard(
            totalBalance    = snapshot,
            showInfoSheet   = open,
            onDismissInfo   = onDismiss,
            onCopyAddress   = CopyToClipboardAction(
                uiState,
                clipboardManager,
                scope,
                snackbarHostState
            ),
            onReceive       = viewModel::refreshTransactions,
            onSend          = HomeEventHandler(0, viewModel),
        )
    }
}
