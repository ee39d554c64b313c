package app.wallet.ui

import androidx.compose.runtime.Composable
import app.wallet.ui.AboutScreen
import app.settings.ui.premiumFab
import app.ui.receive.PremiumReceiveTopBar

/**
 * Calls one of several composables, chosen by variant, with a captured lambda.
 */
internal class ComposableForwarder(private val variant: Int, private val content: () -> Unit) {
    @Composable
    operator fun invoke() {
        // Only 0, 1 and 2 pick a specific composable; every other value, negatives included, shows
        // AboutScreen.
        when (variant) {
            0 -> premiumNetworksTopBar(content)
            1 -> PremiumReceiveTopBar(content)
            2 -> premiumFab(content)
            else -> AboutScreen(content)
        }
    }
}
