/*
 * Shows a label in the small label text style and the on-secondary-container color.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun NetworkChipLabel(label: String) {
    // The padding sits inside the text's own bounds, so a parent background extends 8dp to each
    // side and 4dp above and below the letters.
    Text(
        text = label,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSecondaryContainer,
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
    )
}
