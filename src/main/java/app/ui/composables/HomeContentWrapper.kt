/*
 * Holds the arguments for TokenDetailScreen and renders that screen with them, in the same order,
 * when invoked, so the call can be stored and passed around as an object.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel

class HomeContentWrapper(
    private val title: String,
    private val count: Int,
    private val onClick: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onBack: () -> Unit,
    private val viewModel: HomeViewModel
) {
    @Composable
    operator fun invoke() {
        TokenDetailScreen(title, count, onClick, onRefresh, onBack, viewModel)
    }
}
