/*
 * Lays out the home screen content inside the scaffold padding: an animated gradient behind either
 * a loading placeholder or a scrolling list of home sections with a refresh indicator on top. The
 * state objects are read on each recomposition, and the callbacks and screen services pass
 * straight through to homeScreenLazyColumnItems.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.HomeUiState
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenBody(
    private val progress: State<Float>,
    private val uiState: State<HomeUiState>,
    private val selectedItem: MutableState<Boolean>,
    private val clipboardManager: ClipboardManager,
    private val screenScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val homeViewModel: HomeViewModel,
    private val onSendClick: () -> Unit,
    private val onReceiveClick: () -> Unit,
    private val onTokenListClick: () -> Unit,
    private val onItemSelect: (String, Int) -> Unit,
    private val onTransactionClick: (String) -> Unit,
    private val onTransactionHistoryClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Background is applied before padding, so the green fills the whole box, including the
        // padded area, while the children stay inside paddingValues.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(ColorGreen)
                    .padding(paddingValues),
        ) {
            // Animated background gradient
            AnimatedGradientBackground(progress = progress.value)

            // The full-screen loader appears only while loading with no tokens yet; if tokens
            // already exist, a reload keeps the list visible.
            if (uiState.value.isLoading && uiState.value.tokens.isEmpty()) {
                PremiumLoadingState()
            } else {
                // The 100 dp bottom content padding leaves empty space after the last item, so it
                // can scroll up past the bottom edge.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 100.dp),
                ) {
                    homeScreenLazyColumnItems(selectedItem, uiState, clipboardManager, screenScope, snackbarHostState, homeViewModel, onSendClick, onReceiveClick, onTokenListClick, onItemSelect, onTransactionClick, onTransactionHistoryClick)
                }
                
                // Declared after the list inside the same Box, so it draws above the list, pinned
                // to the top center, and shows only the isRefreshing flag.
                RefreshIndicator(
                    isRefreshing = uiState.value.isRefreshing,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}
