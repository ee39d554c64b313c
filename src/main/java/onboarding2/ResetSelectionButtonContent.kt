/*
 * Supplies the inner content for a reset button: a 20dp refresh icon, an 8dp gap and the label
 * "Reset Selection".
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ResetSelectionButtonContent {

    /**
     * Because this is a RowScope extension, it can only be invoked inside a row scope, such as a
     * button's content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text("Reset Selection")
    }
}
