/*
 * Renders a tappable hint row inside an AnimatedVisibility content block. Tapping it writes true
 * to the MutableState passed in, so any composable reading that state recomposes. The class holds
 * only that state and writes it only on a tap.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Content lambda for the "Tap to reveal" hint row. */
internal class BackupRevealHintContent(
    private val revealState: MutableState<Boolean>,
) {
    /**
     * Because invoke is an extension operator, it can only be called where an
     * AnimatedVisibilityScope receiver is available; the body itself never uses the scope.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Modifier order matters: clipping before background and clickable keeps the tint and
            // the ripple inside the rounded corners, and padding last makes the whole pill
            // tappable.
            Row(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(colorGradientStart.copy(alpha = 0.1f))
                        .clickable { revealState.value = true }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative, so contentDescription is null and the adjacent text
                // describes the action.
                Icon(
                    Icons.Default.Visibility,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colorGradientStart,
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "Tap to reveal your recovery phrase",
                    color = colorGradientStart,
                )
            }
        }
    }
}
