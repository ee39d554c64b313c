/*
 * Shows a row with a small white spinner followed by an "Updating..." label, both white and
 * vertically centred. Because neither element draws a background, the caller must place the row on
 * a non-white surface for it to be seen.
 */
package app.ui.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class UpdatingIndicatorContent {
    companion object {
        /**
         * Shared instance; the composable takes no parameters, so one object can serve every
         * caller.
         */
        val instance = UpdatingIndicatorContent()
    }

    @Composable
    operator fun invoke() {
        // Vertical centring keeps the 16 dp spinner in line with the 14 sp text.
        Row(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Indeterminate because no progress value is passed, so it keeps spinning until it
            // leaves composition.
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
            Text("Updating...", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }
    }
}
