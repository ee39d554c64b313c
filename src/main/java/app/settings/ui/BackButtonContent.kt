/*
 * Draws a circular icon button showing SecurityBackIcon.backIcon() over a half-transparent
 * surfaceColor fill and passes taps straight to the caller's onClick.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun BackButtonContent(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .padding(4.dp)
            .clip(CircleShape)
            .background(surfaceColor.copy(alpha = 0.5f))
    ) {
        SecurityBackIcon.backIcon()
    }
}
