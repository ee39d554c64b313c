/*
 * Shows the Material search icon, with "Search" as its content description for accessibility
 * services.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

private object SearchIconLambda {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.Default.Search, contentDescription = "Search")
    }
}
