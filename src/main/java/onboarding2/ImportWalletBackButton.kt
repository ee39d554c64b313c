/*
 * Renders a round back-arrow button whose click callback is fixed when the instance is built and
 * passed straight to IconButton, so the owner decides what going back does.
 */
package onboarding2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

class ImportWalletBackButton(
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Modifiers apply in order: the 4dp padding stays outside, then clipping to a circle makes
        // the half-transparent cardBackground fill round.
        IconButton(
            onClick = onClick,
            modifier =
                Modifier
                    .padding(4.dp)
                    .clip(CircleShape)
                    .background(cardBackground.copy(alpha = 0.5f)),
        ) {
            Icon(
                Icons.Default.ArrowBack,
                contentDescription = null,
            )
        }
    }
}
