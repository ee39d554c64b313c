/*
 * Holds a composable lambda that draws the auto-mirrored back arrow, which flips in right-to-left
 * layouts, labelled "Back" for accessibility.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val BackIconContent: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}
