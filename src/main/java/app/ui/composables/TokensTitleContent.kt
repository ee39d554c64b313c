/*
 * Shows a fixed "Tokens" label in semi-bold weight; as an object, it keeps no state.
 */
package app.ui.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object TokensTitleContent {
    @Composable
    operator fun invoke() {
        Text(text = "Tokens", fontWeight = FontWeight.SemiBold)
    }
}
