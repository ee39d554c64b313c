/*
 * Draws a back-arrow icon labelled "Back" for screen readers and tinted with colorWhite; the arrow
 * mirrors in right-to-left layouts.
 */
package onboarding2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun BackupBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
        tint = colorWhite,
      )
}
