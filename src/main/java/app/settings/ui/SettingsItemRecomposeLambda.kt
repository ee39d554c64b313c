/*
 * Packs a section's title, icon, colour, size, expanded flag and column content into an object
 * that is itself a composable no-argument function; invoke forwards the fields, in that order, to
 * animatedSettingsSection.
 */
package app.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class SettingsItemRecomposeLambda(
    private val title: String,
    private val icon: ImageVector,
    private val color: Color,
    private val size: Int,
    private val expanded: Boolean,
    private val content: @Composable ColumnScope.() -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        animatedSettingsSection(title, icon, color, size, expanded, content)
    }
}
