/*
 * Wraps a composable lambda so it can be emitted inside an AnimatedVisibility scope; every value
 * of types renders the same content.
 */
package app.ui.receive

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * Content of an animated section, shown inside AnimatedVisibility.
 */
class AnimatedSectionContent(
    val content: @Composable () -> Unit,
    val types: Int
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        when (types) {
            0 -> content()
            1 -> content()
            else -> content()
        }
    }
}
