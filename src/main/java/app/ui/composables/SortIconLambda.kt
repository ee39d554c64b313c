/*
 * Shows the auto-mirrored Material sort icon, which flips in right-to-left layouts, labelled
 * "Sort" for accessibility.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

private object SortIconLambda {
    @Composable
    operator fun invoke() {
        Icon(imageVector = Icons.AutoMirrored.Filled.Sort, contentDescription = "Sort")
    }
}
