/*
 * Draws a 72dp circular badge with a 36dp VPN key icon centered in it, tinted networkEndColor over
 * a fill of the same color at 15% alpha. The class holds no state, so one shared INSTANCE serves
 * every use.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

class VpnKeyIconContent {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(networkEndColor.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) {
            // A null content description marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                imageVector = Icons.Default.VpnKey,
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = networkEndColor,
            )
        }
    }

    companion object {
        @JvmField
        val INSTANCE = VpnKeyIconContent()
    }
}
