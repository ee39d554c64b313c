/*
 * Lays out the count label and a forward arrow in one centered, full-width row, both tinted with
 * the gradient start color. The component is built with a count and then invoked as a composable.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Centered row telling how many more assets there are, followed by a forward arrow.
 */
internal class ViewAllAssetsRow(private val assetCount: Int) {

    @Composable
    operator fun invoke() {

        Row(
            modifier              = Modifier.fillMaxWidth().padding(18.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment     = Alignment.CenterVertically,
        ) {

            // The count is interpolated directly, so 3 gives "+3 more assets".
            Text(
                text       = "+$assetCount more assets",
                fontSize   = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color      = ColorGradientStart,
            )

            // Fixed 8dp gap between the label and the arrow.
            Spacer(Modifier.width(8.dp))

            // Auto-mirrored, so the arrow flips in right-to-left layouts; the null description
            // leaves the text to speak for accessibility.
            Icon(
                Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = null,
                modifier           = Modifier.size(18.dp),
                tint               = ColorGradientStart
            )
        }
    }
}
