package app.settings.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class PinDialogConfirmButtonContent(
    val onClick: () -> Unit,
    val pin: String,
    val isBusy: Boolean,
    val label: String,
    val contentColor: Long,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Enabled only when a PIN has been entered and isBusy is false. isBusy also drives the
        // content's selected flag.
        TextButton(
            onClick = onClick,
            enabled = pin.isNotEmpty() && !isBusy,
        ) { PinDialogContent(text = pin, label = label, selected = isBusy, color = contentColor) }
    }
}
