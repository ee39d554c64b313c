/*
 * Draws a bottom-navigation item's icon at 24 dp. It picks the selected or unselected vector from
 * the flag and uses the item's title as the accessibility description.
 */
package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BottomNavIconContent(selected: Boolean, item: BottomNavItemData) {
    Icon(
        imageVector = if (selected) item.selectedIcon else item.unselectedIcon,
        contentDescription = item.title,
        modifier = Modifier.size(24.dp)
    )
}
