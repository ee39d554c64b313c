/*
 * Holds the arguments for a SendResultScreen call and passes them unchanged, in the same order,
 * each time invoke runs in a composition.
 */
package app.ui.send

import androidx.compose.runtime.Composable
import com.welbetra.wallet.presentation.viewmodel.SendViewModel

internal class SendScreenUpdateLambda(
    private val label: String,
    private val enabled: Boolean,
    private val tokenIndex: Int,
    private val onAction: () -> Unit,
    private val onDismiss: () -> Unit,
    private val viewModel: SendViewModel
) {
    @Composable
    operator fun invoke() {
        SendResultScreen(label, enabled, tokenIndex, onAction, onDismiss, viewModel)
    }
}
