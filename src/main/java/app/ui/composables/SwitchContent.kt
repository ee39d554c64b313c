/*
 * Chooses one argument-free composable by mode: each value from 0 to 8 names a specific one, and
 * any other value, including negatives, falls back to walletProfileCard.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import app.settings.ui.SecurityTipsCardModern
import app.settings.ui.animatedNetworksBackground
import app.settings.ui.premiumDivider
import app.settings.ui.premiumTopBar
import app.settings.ui.walletProfileCard
import app.ui.receive.AnimatedReceiveBackground
import app.ui.send.HighFeeWarning

class SwitchContent(private val mode: Int) {
    @Composable
    operator fun invoke() {
        // For example, mode 3 renders AnimatedReceiveBackground, while mode 12 or -1 renders
        // walletProfileCard.
        when (mode) {
            0 -> PremiumLoadingState()
            1 -> EmptyTransactionsCard()
            2 -> TransactionsLoadingPlaceholder()
            3 -> AnimatedReceiveBackground()
            4 -> HighFeeWarning()
            5 -> animatedNetworksBackground()
            6 -> SecurityTipsCardModern()
            7 -> premiumDivider()
            8 -> premiumTopBar()
            else -> walletProfileCard()
        }
    }
}
