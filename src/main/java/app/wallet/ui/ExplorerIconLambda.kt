/*
 * Stateless icon content: an open-in-new glyph with an accessibility label, tinted with the theme
 * text colour.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ExplorerIconLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Default.OpenInNew,
            contentDescription = "View in Explorer",
            tint = ThemeColors.textColor
        )
    }
}
