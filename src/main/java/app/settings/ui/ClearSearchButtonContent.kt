/*
 * Draws a circular clear button with a close icon that shrinks while pressed and calls onClear
 * when tapped, and draws nothing while the query is empty. A single interaction source serves both
 * the click handling and the pressed-state tracking, and that pressed state drives a spring
 * animation whose scale is applied in the graphics layer.
 */
package app.settings.ui

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

class ClearSearchButtonContent(
    val query: String,
    val onClear: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // An empty query emits no UI at all, so the button disappears once the text is cleared;
        // the remember and animation calls below are skipped on that pass.
        if (query.isEmpty()) return
        // Remembered so the same source survives recomposition; it is also handed to clickable,
        // which is how presses reach collectIsPressedAsState.
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        // The target is 0.85 while pressed and 1 otherwise, so the 32dp button draws at about
        // 27.2dp when fully pressed; high stiffness makes the spring settle quickly.
        val scale by
            animateFloatAsState(
                targetValue = if (isPressed) 0.85f else 1f,
                animationSpec = spring(
                    stiffness = Spring.StiffnessHigh,
                ),
                label = "scale",
            )
        val clearColor = trackOffColor

        Box(
            modifier = Modifier
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }.size(32.dp)
                .clip(
                    CircleShape,
                ).background(
                    clearColor,
                ).clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onClear() },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The "Clear" content description is what accessibility services announce, since the
            // button itself has no text.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                modifier = Modifier.size(16.dp),
                tint = textSecondaryColor,
            )
        }
    }
}
