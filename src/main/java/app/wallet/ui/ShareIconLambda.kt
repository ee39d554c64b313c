/*
 * Draws the standard share icon tinted with ThemeColors.textColor, with the content description
 * "Share" read by accessibility services.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ShareIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "Share",
            tint = ThemeColors.textColor
        )
    }
}
