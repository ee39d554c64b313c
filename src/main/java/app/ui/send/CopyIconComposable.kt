/*
 * Draws a fixed 16 dp copy icon tinted with the theme's onSurfaceVariant color; it takes no
 * parameters and handles no clicks itself.
 */
package app.ui.send

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CopyIconComposable() {
    // The content description makes accessibility services announce the icon as Copy.
    Icon(
        Icons.Default.ContentCopy,
        contentDescription = "Copy",
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
