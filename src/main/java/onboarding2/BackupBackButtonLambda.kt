/*
 * Holds a back callback and, when invoked in a composition, draws a circular icon button with
 * TopBarTitles.backIcon on a half-transparent colorSecondary fill; BackupTopBarLambda uses it as
 * its navigation icon.
 */
package onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.unit.dp

internal class BackupBackButtonLambda(
    private val onBackClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Padding comes before clip, so the circle and its fill sit inside the 4 dp margin.
        IconButton(
            onClick = onBackClick,
            modifier = Modifier
                .padding(4.dp)
                .clip(CircleShape)
                .background(colorSecondary.copy(alpha = 0.5f)),
        ) {
            TopBarTitles.backIcon()
        }
    }
}
