/*
 * Draws the standard close icon, and screen readers announce its content description, Clear.
 */
package app.ui.send

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object CloseIconSingleton {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Close, contentDescription = "Clear")
    }
}
