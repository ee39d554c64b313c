/*
 * Wraps a single Material Icon call in an invokable object, so one shared companion instance can
 * be used as a composable.
 */
package app.wallet.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shows the default Numbers icon without a content description.
 */
internal class NumbersIconSingleton {
    companion object {
        val instance = NumbersIconSingleton()
    }

    @Composable
    operator fun invoke() {
        // A null description marks the icon as decorative for accessibility services.
        Icon(
            imageVector = Icons.Default.Numbers,
            contentDescription = null
        )
    }
}
