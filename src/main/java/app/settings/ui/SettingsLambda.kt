/*
 * Keeps prebuilt composable slots that ignore their argument: two render settings cards, and three
 * render an identical muted Cancel label.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private fun interface SettingsLambda {
    @Composable
    operator fun invoke(arg: Any?)

    companion object {
        val securityItem = SettingsLambda { SecurityTipsCardModern() }
        val settingsItem = SettingsLambda { walletProfileCard() }
        // The three Cancel entries render the same content but are separate instances.
        val cancelButtonOne = SettingsLambda { Text("Cancel", color = mutedTextColor) }
        val cancelButtonTwo = SettingsLambda { Text("Cancel", color = mutedTextColor) }
        val cancelButtonThree = SettingsLambda { Text("Cancel", color = mutedTextColor) }
    }
}
