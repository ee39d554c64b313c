/*
 * Shows an error banner inside an AnimatedVisibility content block when the onboarding state is an
 * InvalidPinResult, with that result's message beside a close icon. The state is captured when the
 * instance is built, so a new instance is needed to show a different state.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip

/**
 * Content block for an AnimatedVisibility scope. It draws only the error banner, so every state
 * other than InvalidPinResult adds nothing to the layout.
 */
class MnemonicWordChip(private val state: OnboardingAction) {
    /**
     * The body is an extension on AnimatedVisibilityScope so it can be called from that scope's
     * content lambda, but it does not use the scope itself.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // This type check smart-casts state, which is what allows state.message to be read in the
        // Text below.
        if (state is InvalidPinResult) {
            // The 16dp spacer is inside the check, so the gap above the banner appears and
            // disappears with the banner.
            Spacer(modifier = Modifier.height(16.dp))

            // 📍 Error message
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(errorColor.copy(alpha = 0.1f))
                    .border(1.dp, errorColor.copy(alpha = 0.3f), RoundedCornerShape(12.dp))
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Vertical centering keeps the 24dp icon level with the middle of the message,
                // even when the text wraps to several lines.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services read only the message text.
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = errorColor,
                    )
                    // This gives a fixed 12dp gap between the icon and the start of the message.
                    Spacer(modifier = Modifier.width(12.dp))
                    // The text color matches the icon tint, so both draw in errorColor at full
                    // opacity, against the 10% tinted background.
                    Text(
                        text = state.message,
                        color = errorColor,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
