/*
 * Function object used as an animation lambda that reads an Animatable's current value: with token
 * 0 it returns a horizontal IntOffset, otherwise it sets a GraphicsLayerScope's scale.
 */
package app.ui.unlock

import androidx.compose.animation.core.Animatable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

internal class _PinAnimationLambda(
    private val progress: Animatable<Float, *>,
    private val token: Int
) : Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? {
        when (token) {
            0 -> { // offsetX
                val dx = progress.value
                // Rounds to the nearest pixel, e.g. 3.6 becomes x = 4.
                return IntOffset(dx.roundToInt(), 0)
            }
            else -> { // graphicsLayer scale
                val s = progress.value
                val scope = scope as GraphicsLayerScope
                scope.scaleX = s
                scope.scaleY = s
            }
        }
        return Unit
    }
}
