/*
 * Draws the mirrored back arrow labelled "Back" with no tint, so Icon falls back to the current
 * content colour.
 */
package onboarding2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun BiometricBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
      )
}
