/*
 * Draws the Reset Wallet row of the settings list through settingsItem, using the Delete icon and
 * a two-color gradient, and raises showDialog when tapped.
 */
package app.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class ResetWalletItemContent(
    val showDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        val icon2 = Icons.Default.Delete
        // The click only sets the shared showDialog state to true; nothing here sets it back to
        // false.
        settingsItem(
            icon2,
            "Reset Wallet",
            "Remove all data permanently",
            listOf(tronColor, Color(0xFFFF4757)),
            false,
            true,
            null,
            { showDialog.value = true }
        )
        return
    }
}
