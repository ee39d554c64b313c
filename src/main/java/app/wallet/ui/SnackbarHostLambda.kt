/*
 * Picks the snackbar renderer for a host shared across screens by a fixed screen index: index 2
 * uses the refresh-indicator content, indexes 0 to 7 other than 2 use the default snackbar, and
 * any other index, negative ones included, uses the icon-button content.
 */
package app.wallet.ui

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import app.ui.composables.RefreshIndicatorContent
import app.ui.send.IconButtonContents

/**
 * Snackbar host content shared by several screens; the screen index picks the snackbar content.
 */
class SnackbarHostLambda(
    private val snackbarHostState: SnackbarHostState,
    private val screenIndex: Int
) {
    @Composable
    operator fun invoke() {
        when (screenIndex) {
            2 -> SnackbarHost(hostState = snackbarHostState, snackbar = RefreshIndicatorContent.INSTANCE)
            0, 1, 3, 4, 5, 6, 7 -> SnackbarHost(hostState = snackbarHostState)
            else -> SnackbarHost(hostState = snackbarHostState, snackbar = IconButtonContents.INSTANCE)
        }
    }
}
