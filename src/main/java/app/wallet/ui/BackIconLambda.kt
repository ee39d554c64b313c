/*
 * Draws the auto-mirrored back arrow, which flips in right-to-left layouts, tinted with
 * ThemeColors.textColor and labelled "Back" for accessibility.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object BackIconLambda {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = ThemeColors.textColor
        )
    }
}
