/*
 * Exposes the back-arrow icon for the set-PIN top bar as a stored composable lambda, so code
 * outside this file reaches the private SetPinBackIcon.
 */
package onboarding2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun SetPinBackIcon() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back"
    )
}

/** The slots of the set-PIN top bar. */
object SetPinScreenComposables {
    val iconContent: @Composable () -> Unit = { SetPinBackIcon() }
}
