/*
 * Renders the body of a transaction detail screen inside the scaffold padding, choosing one of
 * loading, error or details views from two observed states. The detail state may be null; the
 * separate UI state contributes only its loading flag. Retry reloads through the view model using
 * the stored hash, and copy actions write to the clipboard and then show a snackbar on the outer
 * scope.
 */
package app.wallet.ui

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import kotlinx.coroutines.launch
import app.viewmodel.coroutines.TransactionDetailState
import app.viewmodel.coroutines.TransactionUiState
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda wrapper for the content composable of TransactionDetailScreen.
 * Extracts the body lambda from TransactionDetailScreen.
 */
class TransactionDetailContentLambda(
    private val uiState: State<TransactionDetailState?>,
    private val loadingState: State<TransactionUiState>,
    private val viewModel: TransactionViewModel,
    private val txHash: String,
    private val clipboardManager: ClipboardManager,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val context: android.content.Context
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Branches are checked in order, so loading wins over an error and an error wins over
            // a present transaction; if none match, the box stays empty, which includes a null
            // detail state that is not loading.
            when {
                // Either source reporting loading shows the centred spinner, even when the detail
                // state already holds a transaction or error.
                uiState.value?.isLoading == true || loadingState.value.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = accentColor
                    )
                }

                uiState.value?.error != null -> {
                    ErrorState(
                        message = uiState.value?.error ?: "Unknown error",
                        onRetry = { viewModel.loadTransactionDetail(txHash) },
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                uiState.value?.transaction != null -> {
                    // The non-null assertions rely on the transaction check in this branch's
                    // condition.
                    val state = uiState.value!!
                    TransactionDetailsContent(
                        transaction = state.transaction!!,
                        confirmations = state.confirmations,
                        onCopyAction = { text ->
                            // The copy happens at once; the snackbar runs on the screen's scope.
                            clipboardManager.setText(AnnotatedString(text))
                            scope.launch { ShowCopiedSnackbarLambda(snackbarHostState)() }
                        },
                        onExplorerAction = TransactionActionLambda(state.transaction, context, 1)
                    )
                }
            }
        }
    }
}
