/*
 * Renders a static "View All" label followed by a small forward arrow, the text in ColorGrey and
 * the arrow in ColorMuted. The row has no click handler of its own, so any navigation must come
 * from a modifier or container around it.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

class ViewAllLink {
    companion object {
        /**
         * Shared instance for callers that pass the link as content.
         */
        val instance = ViewAllLink()
    }

    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("View All", color = ColorGrey, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // The arrow has no content description because the text beside it already names the
            // action; the AutoMirrored icon flips in right-to-left layouts.
            Icon(Icons.AutoMirrored.Filled.ArrowForward, null, modifier = Modifier.size(16.dp), tint = ColorMuted)
        }
    }
}
