/*
 * Draws a chip's text label in a Column, styled by whether shortAddress is true. The label uses
 * bodySmall type with 12 dp horizontal and 8 dp vertical padding.
 */
package app.ui.composables

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class NetworkChipLabel(private val shortAddress: Boolean, private val onReorder: String) {
    @Composable
    operator fun ColumnScope.invoke() {
        // When true, the label is SemiBold and uses onPrimaryContainer; when false, it is Normal
        // weight and uses onSurfaceVariant.
        val fontWeight = if (shortAddress) FontWeight.SemiBold else FontWeight.Normal
        val textColor = if (shortAddress) {
            MaterialTheme.colorScheme.onPrimaryContainer
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        }

        Text(
            text = onReorder,
            style = MaterialTheme.typography.bodySmall,
            color = textColor,
            fontWeight = fontWeight,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        )
    }
}
