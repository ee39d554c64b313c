/*
 * Renders the body of a delete confirmation: a centered, muted warning sentence, a 16 dp gap, and
 * then a rounded, faintly tinted box whose inner content is supplied by
 * SettingsDialogComposables.warningBoxContent.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Internal component for delete warning content.
 */
internal object DeleteWarningContent {
    @Composable
    internal fun Content() {
        Column(verticalArrangement = Arrangement.Top) {
            Text(text = "This action will permanently delete all wallet data including your seed phrase.", color = mutedTextColor, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(16.dp))

            // The tint is tronColor at alpha 0.1, and the box's text is not written here: the
            // shared warningBoxContent lambda supplies it.
            Surface(shape = RoundedCornerShape(12.dp), color = tronColor.copy(alpha = 0.1f), content = SettingsDialogComposables.warningBoxContent)
        }
    }

}
