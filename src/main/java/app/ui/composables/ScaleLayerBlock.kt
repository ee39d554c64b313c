/*
 * Graphics-layer block that converts the current numeric scale state to Float and writes it into
 * both scaleX and scaleY.
 */
package app.ui.composables

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

// graphicsLayer block that applies the animated scale to both axes.
class ScaleLayerBlock(
    private val scaleState: State<Number>,
    private val mode: Int,
) : Function1<GraphicsLayerScope, Unit> {
    /**
     * Every branch makes the same two assignments, so any mode value, including ones outside 0 to
     * 9, gives the same result. For example, a state value of 1.05 sets both axes to 1.05f.
     */
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> {
                scope.scaleX = scaleState.value.toFloat()
                scope.scaleY = scaleState.value.toFloat()
            }
            1, 2, 3, 4, 5, 6 -> {
                scope.scaleX = scaleState.value.toFloat()
                scope.scaleY = scaleState.value.toFloat()
            }
            7, 8, 9 -> {
                scope.scaleX = scaleState.value.toFloat()
                scope.scaleY = scaleState.value.toFloat()
            }
            else -> {
                scope.scaleX = scaleState.value.toFloat()
                scope.scaleY = scaleState.value.toFloat()
            }
        }
    }
}
