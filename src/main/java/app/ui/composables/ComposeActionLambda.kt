package app.ui.composables

import androidx.compose.runtime.Composable
import app.settings.ui.premiumResetDialog
import app.ui.send.PremiumSendTopBar

/**
 * Recomposes one of three screen parts that take two callbacks, chosen by [kind].
 */
private class ComposeActionLambda(
    private val kind: Int,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Any kind other than 0 or 1, negatives included, falls through to premiumResetDialog.
        when (kind) {
            0 -> QuickActionButtons(onConfirm, onDismiss)
            1 -> PremiumSendTopBar(onConfirm, onDismiss)
            else -> premiumResetDialog(onDismiss, onConfirm)
        }
    }
}
