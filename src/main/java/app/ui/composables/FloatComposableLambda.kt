/*
 * Draws one of three animated backgrounds at the given height: kind 0 picks
 * AnimatedGradientBackground, 1 picks AnimatedSendBackground, and any other value falls through to
 * animatedSettingsBackground.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import app.settings.ui.animatedSettingsBackground
import app.ui.send.AnimatedSendBackground

/**
 * Composable lambda for background updates.
 */
private class FloatComposableLambda(
    private val kind: Int,
    private val height: Float,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> AnimatedGradientBackground(height)
            1 -> AnimatedSendBackground(height)
            else -> animatedSettingsBackground(height)
        }
    }
}
