/*
 * Shows the "Continue" label in semibold titleMedium text; the RowScope receiver means it is
 * called from row content such as a button body.
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun RowScope.ContinueButtonLabel() {
    Text(
        text = "Continue",
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold
    )
}
