/*
 * Packs an animated-section choice, its argument and content into one value that is called like a
 * composable.
 */
package app.ui.receive

import androidx.compose.runtime.Composable

data class ComposableWrapper(val kind: Int, val argument: Int, val content: @Composable () -> Unit, val changed: Int) {
    @Composable
    operator fun invoke() {
        // Any kind other than 0 or 1 falls through to the settings variant.
        when (kind) {
            0 -> AnimatedSection(argument, content)
            1 -> app.ui.send.AnimatedSection(argument, content)
            else -> app.settings.ui.animatedSection(argument, content)
        }
    }
}
