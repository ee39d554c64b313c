/*
 * Draws the header row for an assets list, with a bold "Assets" title and a small tinted badge
 * holding the count on the left and a clickable refresh surface on the right. The count and click
 * handler are captured when the object is built. Its invoke is an extension on
 * AnimatedVisibilityScope, so the caller needs such a scope as receiver, for example the content
 * block of AnimatedVisibility.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both values are read-only, so showing a new count means building a new instance.
 */
class AssetsHeaderContent(
    private val assetsCount: Int,
    private val onClick: () -> Unit
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // SpaceBetween pushes the title group to the start and the refresh button to the end,
        // inside 20dp of padding on every side.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Assets",
                    color = ColorWhite,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold
                )
                // count badge
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = ColorGradientStart.copy(alpha = 0.15f)
                ) {
                    // The count is shown as its plain decimal string, so 0 shows "0" and a
                    // negative value keeps its minus sign.
                    Text(
                        text = assetsCount.toString(),
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        color = ColorGradientStart,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // refresh button
            Surface(

                onClick = onClick,
                shape = RoundedCornerShape(10.dp),
                color = ColorSurfaceTint,
                content = RefreshIndicatorContent.buttonContent
            )
        }
    }
}
