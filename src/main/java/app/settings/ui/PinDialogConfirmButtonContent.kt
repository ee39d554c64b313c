/*
 * Renders a text button that runs onClick, enabled only when a PIN has been entered and nothing is
 * busy; isBusy is also passed to PinDialogContent as selected.
 */
package app.settings.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class PinDialogConfirmButtonContent(
    val onClick: () -> Unit,
    val pin: String,
    val isBusy: Boolean,
    val label: String,
    val contentColor: Long,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = onClick,
            enabled = pin.isNotEmpty() && !isBusy,
        ) { PinDialogContent(text = pin, label = label, selected = isBusy, color = contentColor) }
    }
}
