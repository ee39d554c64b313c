/*
 * Draws a small circular back button that calls onBack when tapped.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun BackButtonContent(onBack: () -> Unit) {
    // clip comes before background, so the half-transparent cardSurface fill is painted inside the
    // circle rather than as a square. The 4dp padding stays outside that circle, and the arrow is
    // drawn at 20dp inside it.
    IconButton(
        onClick = onBack,
        modifier = Modifier
            .padding(4.dp)
            .clip(CircleShape)
            .background(cardSurface.copy(alpha = 0.5f)),
        content = {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Back",
                tint = primaryText,
                modifier = Modifier.size(20.dp)
            )
        }
    )
}
