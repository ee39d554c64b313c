/*
 * Draws a 24 dp check-mark icon tinted with the theme's primary color. Accessibility services
 * announce it as "Selected".
 */
package app.ui.send

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SelectedIconLambda {
    companion object {
        /**
         * With no state to keep, a single shared instance is reused wherever the icon is needed.
         */
        val INSTANCE = SelectedIconLambda()
    }
    
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = "Selected",
            modifier = Modifier
                .padding(start = 12.dp)
                .size(24.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
