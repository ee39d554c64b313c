/*
 * A 28 dp backspace icon labelled "Delete" for accessibility. Its tint is the theme's onSurface
 * colour rather than AppColors.tint, so it follows the active colour scheme.
 */
package app.ui.unlock

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.automirrored.filled.Backspace
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

val DeleteIconContent: @Composable () -> Unit = {
    androidx.compose.material3.Icon(
        imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.Backspace,
        contentDescription = "Delete",
        modifier = androidx.compose.ui.Modifier.size(28.dp),
        tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurface
    )
}
