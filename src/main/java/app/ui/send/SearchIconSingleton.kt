/*
 * Draws the standard search icon with no content description, so screen readers treat it as
 * decorative.
 */
package app.ui.send

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object SearchIconSingleton {
    @Composable
    operator fun invoke() {
        Icon(Icons.Default.Search, contentDescription = null)
    }
}
