package app.settings.ui

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

// Two soft radial glows whose positions follow the animated values.
internal fun GradientBackgroundDraw(pulseA: State<Float>, pulseB: State<Float>): DrawScope.() -> Unit = {
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(accentColor.copy(alpha = 0.1f), Color.Transparent),
            center = Offset(
                x = size.width * (0.2f + pulseA.value * 0.3f),
                y = size.height * (0.15f + pulseA.value * 0.2f)
            ),
            radius = size.width * 0.6f
        ),
        radius = size.width * 0.6f,
        center = Offset(
            x = size.width * (0.2f + pulseA.value * 0.3f),
            y = size.height * (0.15f + pulseA.value * 0.2f)
        )
    )
    drawCircle(
        brush = Brush.radialGradient(
            colors = listOf(accentEndColor.copy(alpha = 0.08f), Color.Transparent),
            center = Offset(
                x = size.width * (0.8f - pulseB.value * 0.3f),
                y = size.height * (0.5f + pulseB.value * 0.3f)
            ),
            radius = size.width * 0.5f
        ),
        radius = size.width * 0.5f,
        center = Offset(
            x = size.width * (0.8f - pulseB.value * 0.3f),
            y = size.height * (0.5f + pulseB.value * 0.3f)
        )
    )
}
