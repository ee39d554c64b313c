/*
 * Renders a fixed semibold label in the theme's titleMedium style through a composable invoke
 * operator.
 */
package app.ui.send

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class BackToHomeButtonContent {
    companion object {
        /**
         * The class holds no state, so this one shared instance serves every caller.
         */
        val INSTANCE = BackToHomeButtonContent()
    }
    
    @Composable
    operator fun invoke() {
        Text(
            text = "Back to Home",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }
}
