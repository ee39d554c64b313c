/*
 * Renders a fixed warning row against sharing the private key: a 20 dp warning icon tinted
 * tronColor, a 10 dp gap, then 12 sp text in the same color, all inside 14 dp padding.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PrivateKeyWarning() {
    Row(
        modifier = Modifier.padding(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = tronColor
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = "Never share your private key. Anyone with this key can steal your funds.",
            color = tronColor,
            fontSize = 12.sp
        )
    }
}
