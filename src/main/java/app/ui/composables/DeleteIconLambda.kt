/*
 * Draws the error-tinted delete icon, labelled "Remove token" for accessibility; the one shared
 * instance in the companion is invoked like a composable function.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class DeleteIconLambda {
    companion object {
        val instance = DeleteIconLambda()
    }
    @Composable
    operator fun invoke() {
        Icon(
            imageVector        = Icons.Filled.Delete,
            contentDescription = "Remove token",
            tint               = MaterialTheme.colorScheme.error,
        )
    }
}
