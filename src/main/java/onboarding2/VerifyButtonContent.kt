/*
 * Supplies the inner content of a verify button as a RowScope extension. It shows a spinner while
 * loading is true and the label otherwise.
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class VerifyButtonContent(private val loading: Boolean) {
    @Composable
    operator fun RowScope.invoke() {
        // loading is fixed when the instance is built, so a new instance is needed to switch
        // between the spinner and the label.
        if (loading) {
            // The spinner takes the place of the label entirely, so no text shows while loading.
            CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(
                "Verify & Continue",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
