/*
 * Composable back button: a 40dp circular surface with a faint border and a centred 20dp back
 * arrow, scaled through a layer block built from premiumState. Clicks go straight to onClick with
 * no visual indication, while the supplied interaction source still receives the press
 * interactions.
 */
package app.ui.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.ui.composables.ScaleLayerBlock

internal class PremiumReceiveTopBarLambda(
    private val premiumState: androidx.compose.runtime.State<kotlin.Float>,
    private val interactionSource: androidx.compose.foundation.interaction.MutableInteractionSource,
    private val onClick: () -> kotlin.Unit
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .padding(8.dp)
                .graphicsLayer(remember(premiumState) { ScaleLayerBlock(premiumState, 5) })
                .size(40.dp)
                .clip(CircleShape)
                .background(surfaceDark)
                .border(1.dp, borderFaint, CircleShape)
                .clickable(
                    indication = null,
                    interactionSource = interactionSource,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.size(20.dp),
                tint = iconTint
            )
        }
    }
}
