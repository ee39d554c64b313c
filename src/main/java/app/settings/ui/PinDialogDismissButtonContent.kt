/*
 * Renders a text button that calls onDismiss and is disabled while isLoading is true, using shared
 * dismiss content from SettingsDialogComposables.
 */
package app.settings.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class PinDialogDismissButtonContent(
    val onDismiss: () -> Unit,
    val isLoading: Boolean,
) {
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = onDismiss,
            enabled = !isLoading,
            content = SettingsDialogComposables.pinDialogDismissContent,
        )
    }
}
