/*
 * Holds a composable lambda that draws the default link icon with no content description.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.Icon

val LinkIconContent: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Link, contentDescription = null)
}
