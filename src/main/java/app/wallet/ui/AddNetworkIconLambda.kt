/*
 * Draws one attach-money icon with no content description, so screen readers treat it as
 * decorative; the object holds no state.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Attach-money icon used on the add-network screen.
 */
object AddNetworkIconLambda {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Default.AttachMoney, contentDescription = null)
    }
}
