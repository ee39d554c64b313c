/*
 * Holds the send screen's callbacks, title and view model. When invoked inside composition, it
 * passes them unchanged to SendScreen, so the screen can be handed around as a plain value.
 */
package app.ui.send

import androidx.compose.runtime.Composable
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

internal class SendScreenWrapper(
    private val onBack: () -> Unit,
    private val onSelect: (String) -> Unit,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val title: String,
    private val onRetry: () -> Unit,
    private val viewModel: SendViewModel
) {
    @Composable
    operator fun invoke() {
        SendScreen(
            onBack = onBack,
            onSelect = onSelect,
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            title = title,
            onRetry = onRetry,
            viewModel = viewModel
        )
    }
}
