/*
 * Draws a fixed-size circular key badge through one shared instance that holds no state.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

// Round tinted badge with a key icon.
internal class KeyIconLambda {
    @Composable
    operator fun invoke(): Unit {
        // The 72dp circle uses the same colour as the icon at 15% opacity, so the full-strength
        // tint stands out.
        Box(modifier = Modifier.size(72.dp).clip(CircleShape).background(color = ethereumColor.copy(alpha = 0.15f)), contentAlignment = Alignment.Center) {
            // The 36dp icon is half the badge's diameter and is centred by the Box. A null content
            // description marks it as decorative for accessibility services.
            Icon(imageVector = Icons.Default.Key, contentDescription = null, modifier = Modifier.size(36.dp), tint = ethereumColor)
        }
    }

    companion object {
        public val instance: KeyIconLambda = KeyIconLambda()
    }
}
