/*
 * Supplies the cancel button's label as a composable lambda that fits a RowScope content slot and
 * ignores the scope it is given.
 */
package app.ui.send

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object CancelButtonContent : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Forwards to the scope-free overload, so both call forms draw the same label.
        invoke()
    }

    @Composable
    operator fun invoke() {
        Text(
            text = "Cancel",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
