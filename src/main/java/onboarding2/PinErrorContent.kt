/*
 * Renders one error line, a small warning icon followed by the message text, for use as a child of
 * a Column.
 */
package onboarding2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The ColumnScope receiver means this can only be called inside a Column.
 */
@Composable
fun ColumnScope.PinErrorContent(message: String?) {
  Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
      // A null contentDescription makes screen readers skip the icon and read only the message.
      Icon(
        imageVector = Icons.Default.Warning,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint = AppColors.errorColor,
      )
      Spacer(Modifier.width(8.dp))
      // A null message renders as empty text, so the row and warning icon still appear.
      Text(message ?: "", color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.bodySmall)
    }
}
