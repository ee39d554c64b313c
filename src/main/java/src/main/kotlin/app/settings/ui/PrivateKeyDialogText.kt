/*
 * Shows a caller-supplied string as body text inside a padded column, in whiteColor at 12 sp and
 * medium weight.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class PrivateKeyDialogText(val text: String) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // fillMaxWidth makes the text take the whole width left inside the 16 dp padding, and
            // long strings wrap at that edge.
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                color = whiteColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
