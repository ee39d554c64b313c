/*
 * A singleton RowScope extension that draws the fixed text "Skip for now" in bodyLarge type and
 * onSurfaceVariant color.
 */
package onboarding2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object SkipForNowTextLambda {
    @Composable
    operator fun RowScope.invoke() {
        Text("Skip for now", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
