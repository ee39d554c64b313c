/*
 * Renders NetworkChip when mode is 0 and TokenLogo for any other value, passing both strings
 * through.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import app.ui.composables.TokenLogo

@Composable
fun DelegatingComposable(mode: Int, first: String, second: String) {
    when (mode) {
        0 -> NetworkChip(first, second)
        else -> TokenLogo(first, second)
    }
}
