/*
 * Captures a toggle row's arguments at construction and draws SecurityToggleItemModern from them
 * on each invocation.
 */
package app.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

// Recomposes SecurityToggleItemModern with the arguments it was first called with.
class SettingsItemLambda(
    private val icon: ImageVector,
    private val title: String,
    private val subtitle: String,
    private val isToggled: Boolean,
    private val showRefreshIcon: Boolean,
    private val onToggle: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke() {
        // showRefreshIcon feeds the enabled flag; a changed isToggled only shows once a new
        // instance is built.
        SecurityToggleItemModern(
            icon = icon,
            title = title,
            subtitle = subtitle,
            checked = isToggled,
            enabled = showRefreshIcon,
            onCheckedChange = onToggle
        )
    }
}
