/*
 * Invoking the object emits a share icon, a 6 dp gap and a label as bare children with no layout
 * of their own. They line up side by side only inside a horizontal parent.
 */
package app.ui.send

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ShareButton {
    @Composable
    operator fun invoke() {
        // A null description leaves the adjacent "Share" text as the accessible label.
        Icon(Icons.Default.Share, null, Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Text("Share")
    }
}
