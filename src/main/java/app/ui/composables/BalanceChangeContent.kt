/*
 * Shows a small row with an up or down trend icon and a percentage, both tinted with the given
 * color. The isPositive flag alone picks the icon and whether a plus sign is added, while value
 * supplies only the number, printed to two decimals.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingDown
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BalanceChangeContent(val isPositive: Boolean, val color: Color, val value: Double) {
    @Composable
    fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Icon(
                if (isPositive) Icons.AutoMirrored.Filled.TrendingUp else Icons.AutoMirrored.Filled.TrendingDown,
                null,
                Modifier.size(16.dp),
                color
            )
            // The sign follows the flag, not the value: isPositive true with 3.456 gives "+3.46%",
            // while false with -2.1 gives "-2.10%" from the format's own minus.
            val s = if (isPositive) "+" else ""
            Text(
                s + "%.2f".format(value) + "%",
                color = color,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
