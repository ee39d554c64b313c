/*
 * Provides one shared composable back arrow, mirrored in right-to-left layouts and tinted with the
 * primary text colour.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal fun interface SecurityBackIcon {
    @Composable
    operator fun invoke()

    companion object {
        // The "Back" description is what accessibility services announce.
        val backIcon: SecurityBackIcon = SecurityBackIcon {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = primaryTextColor
            )
        }
    }
}
