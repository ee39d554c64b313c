/*
 * Holds one shared composable that draws a warning badge: a 72dp circle filled with tronColor at
 * 15% alpha, with a 36dp warning icon centred inside.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

object WarningIconLambda {
    val instance: (@Composable () -> Unit) = {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(tronColor.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so accessibility services treat the icon as decorative;
            // the 36dp icon in a 72dp box leaves an 18dp tinted ring on each side.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = tronColor
            )
        }
    }
}
