package app.ui.send

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Close icon used as the navigation icon of the select-token top bar.
 */
internal object CloseIconComposable {
    /**
     * Stored once, so IconButton receives the same lambda instance on every recomposition.
     */
    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close"
        )
    }
}
