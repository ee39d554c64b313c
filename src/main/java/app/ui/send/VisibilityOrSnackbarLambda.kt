/*
 * Holds two shared composable lambdas. One is animated-visibility content that shows
 * HighFeeWarning, and the other draws each SnackbarData with 16 dp rounded corners, an accentMint
 * container and whiteColor content.
 */
package app.ui.send

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.settings.ui.whiteColor

object VisibilityOrSnackbarLambda {
    val visibilityInstance: @Composable AnimatedVisibilityScope.() -> Unit = {
        HighFeeWarning()
    }

    val snackbarInstance: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(data, shape = RoundedCornerShape(16.dp), containerColor = accentMint, contentColor = whiteColor)
    }
}
