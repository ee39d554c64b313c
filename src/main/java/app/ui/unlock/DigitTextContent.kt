/*
 * Returns a new composable that captures the label and shows it as 28 sp semi-bold text in the
 * theme's onSurface colour.
 */
package app.ui.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

fun DigitTextContent(
    label: String,
): @Composable () -> Unit = {
    androidx.compose.material3.Text(
        text = label,
        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
        fontSize = 28.sp,
        fontWeight = FontWeight.SemiBold
    )
}
