/*
 * Renders one sort option as a row showing its label, bolded when it equals the selected option.
 * The selected option also gets a small direction arrow after an 8 dp gap.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class SortOptionRow(
    private val option: SortOption,
    private val selectedOption: SortOption,
) {
    @Composable
    operator fun invoke() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight uses the same equality test that gates the arrow below, so bold text and
            // the arrow always appear together.
            Text(
                text = sortOptionLabel(option),
                fontWeight = if (option == selectedOption) FontWeight.Bold else FontWeight.Normal,
            )
            // The selected option shows an arrow for its sort direction
            if (option == selectedOption) {
                Spacer(Modifier.width(8.dp))
                // The direction comes from the enum constant's name: a name ending in "ASC" gets
                // the up arrow, and any other name gets the down arrow. The null description
                // leaves the arrow unannounced to accessibility services.
                Icon(
                    imageVector = if (option.name.endsWith("ASC")) Icons.Default.ArrowUpward else Icons.Default.ArrowDownward,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
            }
        }
    }
}
