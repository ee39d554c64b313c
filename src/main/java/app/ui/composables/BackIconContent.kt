/*
 * Draws the Material back arrow, tinted with primaryText and labelled "Back" for screen readers,
 * as a reusable composable object.
 */
package app.ui.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

class BackIconContent {
    companion object {
        /**
         * Shared instance, so callers need not build a new object.
         */
        val instance = BackIconContent()
    }

    @Composable
    operator fun invoke() {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = primaryText)
    }
}
