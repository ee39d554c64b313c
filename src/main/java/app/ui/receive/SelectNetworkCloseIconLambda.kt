/*
 * Stateless composable that draws the default Material close icon with the content description
 * "Close" for accessibility; INSTANCE is a shared instance.
 */
package app.ui.receive

import androidx.compose.material.icons.filled.Close

internal class SelectNetworkCloseIconLambda() {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Default.Close,
            contentDescription = "Close"
        )
    }

    companion object {
        val INSTANCE = SelectNetworkCloseIconLambda()
    }
}
