/*
 * When invoked, forwards its text, placeholder and color, in that order, to premiumStatItem.
 */
package app.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class RecomposeSearchBarUpdate(
    val changedFlags: Int,
    val color: Color,
    val text: String,
    val placeholder: String,
) {
    @Composable
    operator fun invoke() {
        premiumStatItem(text, placeholder, color)
    }
}
