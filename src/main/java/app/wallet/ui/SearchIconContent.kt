/*
 * Holds a composable lambda that draws the default search icon with no content description.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val SearchIconContent: @Composable () -> Unit = {
    Icon(Icons.Default.Search, contentDescription = null)
}
