/*
 * Supplies the retry button's content, a refresh icon followed by a Try Again label, as a
 * composable lambda for a RowScope slot. It holds no state, so one shared object serves every use.
 */
package app.ui.send

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

object RetryButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // The RowScope argument is dropped, and the scope-free overload draws the same children.
        invoke()
    }

    @Composable
    operator fun invoke() {
        // At 20dp this icon is smaller than the 24dp icon and spinners in the confirm button. Its
        // null contentDescription leaves the text as the only accessible label.
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Try Again",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
