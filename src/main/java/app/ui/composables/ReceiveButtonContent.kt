/*
 * Lays out the content of a Receive button inside a Row: an icon, an 8 dp gap, then a semi-bold 16
 * sp "Receive" label. Both the icon and the label are drawn in primaryText.
 */
package app.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ReceiveButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // contentDescription is null, so accessibility services skip the icon and the "Receive"
        // text alone describes the button.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.CallReceived,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = primaryText
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Receive",
            color = primaryText,
            fontWeight = FontWeight.SemiBold,
            fontSize = 16.sp
        )
    }
}
