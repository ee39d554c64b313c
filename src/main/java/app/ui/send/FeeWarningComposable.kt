/*
 * Renders a static, full-width warning row about high network fees: an info icon, a 12 dp gap,
 * then small body text, with the icon and text drawn in the same fixed color.
 */
package app.ui.send

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Warning row about high network fees.
 */
@Composable
fun FeeWarningComposable() {
    // Padding comes after fillMaxWidth, so the 12 dp inset sits inside the full row width;
    // vertical centering keeps the 20 dp icon centered against the text block even when the text
    // wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription makes accessibility services skip the icon and read only the
        // text.
        Icon(
            Icons.Default.Info,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = Color(0xFFFFA726),
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = "Network fees are currently high. Consider waiting or selecting a slower speed.",
            color = Color(0xFFFFA726),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
