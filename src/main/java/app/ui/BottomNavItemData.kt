/*
 * One bottom navigation entry: route, title and icons for selected and unselected states.
 */
package app.ui

internal data class BottomNavItemData(
    val route: String,
    val title: String,
    val selectedIcon: androidx.compose.ui.graphics.vector.ImageVector,
    val unselectedIcon: androidx.compose.ui.graphics.vector.ImageVector,
)
