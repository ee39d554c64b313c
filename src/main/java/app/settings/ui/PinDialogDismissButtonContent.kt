package app.settings.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class PinDialogDismissButtonContent(
    val onDismiss: () -> Unit,
    val isLoading: Boolean,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Dismiss stays disabled while isLoading is true. Its label comes from the shared content
        // in SettingsDialogComposables.
        TextButton(
            onClick = onDismiss,
            enabled = !isLoading,
            content = SettingsDialogComposables.pinDialogDismissContent,
        )
    }
}
