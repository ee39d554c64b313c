/*
 * Holds a composable that draws a bold 13 sp MAX label, padded 14 dp horizontally and 8 dp
 * vertically. Its color is read from AddressStatusColors.maxLabelColor each time it composes.
 */
package app.ui.send

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal val MaxLabelLambda: @Composable () -> Unit = {
    val color = AddressStatusColors.maxLabelColor
    Text(
        text = "MAX",
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        color = color,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
