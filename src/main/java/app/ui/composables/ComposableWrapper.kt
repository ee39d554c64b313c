/*
 * Draws one of three list headers chosen by kind: kinds 0 and 1 cast content to a click action,
 * and any other kind casts it to the section title String.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import app.settings.ui.premiumSectionHeader

class ComposableWrapper(
    private val kind: Int,
    private val flagBits: Int,
    private val content: Any,
    private val rawFlags: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> AssetsHeader(content as () -> Unit)
            1 -> ViewAllAssetsButton(content as () -> Unit)
            else -> premiumSectionHeader(content as String)
        }
    }
}
