/*
 * Invoking the object emits an open-in-new icon, a 6 dp gap and the label "View in Explorer"
 * directly into the calling layout. A horizontal parent is needed for the three to line up.
 */
package app.ui.send

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ViewInExplorerButton {
    @Composable
    operator fun invoke() {
        // The 18 dp icon has no content description, so accessibility services read only the text
        // that follows.
        Icon(Icons.Default.OpenInNew, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("View in Explorer")
    }
}
