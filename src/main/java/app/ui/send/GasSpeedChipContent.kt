/*
 * Draws the inside of a gas speed chip: the option's label on top and its subtitle beneath, both
 * centred horizontally with 12 dp padding. The selected flag drives every visual difference: text
 * colour, label weight and a trailing check mark. This function draws no container and handles no
 * clicks, so a caller must supply both.
 */
package app.ui.send

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun GasSpeedChipContent(option: GasSpeedOption, selected: Boolean) {
    val colors = MaterialTheme.colorScheme
    val typo = MaterialTheme.typography
    // Selected text uses onPrimaryContainer and unselected text uses onSurface. The subtitle below
    // repeats this choice in its own way.
    val contentColor = if (selected) colors.onPrimaryContainer else colors.onSurface
    val fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal
    
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = option.label,
                style = typo.bodyMedium,
                fontWeight = fontWeight,
                color = contentColor
            )
            // The check mark appears only when the chip is selected. It widens the label row by 4
            // + 14 = 18 dp, so the centred label shifts left by 9 dp.
            if (selected) {
                Spacer(Modifier.width(4.dp))
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colors.primary
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        // The subtitle stays weaker than the label in both states: onPrimaryContainer at 0.7 alpha
        // when selected, onSurfaceVariant otherwise.
        Text(
            text = option.subtitle,
            style = typo.labelSmall,
            color = if (selected) colors.onPrimaryContainer.copy(alpha = 0.7f) else colors.onSurfaceVariant
        )
    }
}
