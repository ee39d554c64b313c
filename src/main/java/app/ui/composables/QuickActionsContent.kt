/*
 * Lays out Send, Receive and Swap buttons in one padded row, and sends each click to the matching
 * lambda supplied by the caller.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.rounded.QrCode2
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Row of Send / Receive / Swap buttons shown inside the home screen's AnimatedVisibility.
@Composable
fun AnimatedVisibilityScope.QuickActionsContent(
    sendAction: () -> Unit,
    receiveAction: () -> Unit,
    swapAction: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Modifier.weight(1f) on all three buttons splits the width left after padding and gaps
        // evenly. For example, a 360dp row minus 40dp of padding and two 14dp gaps leaves 292dp,
        // or about 97.3dp per button.
        PremiumActionButton(
            icon = Icons.AutoMirrored.Filled.Send,
            label = "Send",
            gradient = GradientColorsPrimary,
            onClick = sendAction,
            modifier = Modifier.weight(1f)
        )
        PremiumActionButton(
            icon = Icons.Rounded.QrCode2,
            label = "Receive",
            gradient = GradientColorsSecondary,
            onClick = receiveAction,
            modifier = Modifier.weight(1f)
        )
        // Swap alone passes isPrimary = true, and it builds its gradient inline from ColorOrange
        // and a fixed color instead of using a shared gradient list.
        PremiumActionButton(
            icon = Icons.Rounded.SwapHoriz,
            label = "Swap",
            gradient = listOf(ColorOrange, Color(0xFFFF8A5C)),
            onClick = swapAction,
            modifier = Modifier.weight(1f),
            isPrimary = true
        )
    }
}
