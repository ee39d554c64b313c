/*
 * Chooses one composable slot by an integer code and attaches the caller's click callback to it.
 * Codes 0 to 21 each select a fixed slot: icon buttons, top app bars, filled, outlined or text
 * buttons, or composables of other screens. Any other value, negatives included, draws the reset
 * dialog's dismiss button.
 */
package app.wallet.ui

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import app.ui.composables.ActionIcons
import app.ui.receive.AnimatedReceiveBackground
import app.ui.receive.NetworkIcons
import app.ui.send.IconButtonContents
import app.ui.send.PremiumAccentColor
import app.ui.send.PremiumIconButton
import app.ui.send.SelectTokenIcons
import app.settings.ui.SettingsDialogComposables
import app.settings.ui.animatedNetworksBackground
import app.settings.ui.premiumFab
import onboarding2.BackNavigationIcon
import onboarding2.BiometricSetupScreenComposables
import onboarding2.SetPinScreenComposables

/**
 * Slot content for screen top bars and dialog buttons; [kind] selects the slot
 * and [onClick] is the action of its button.
 */
class ScreenSlotLambda(
    val kind: Int,
    val onClick: () -> Unit,
) {
    /**
     * The opt-in is needed because Material3 marks TopAppBar as experimental, and codes 1 and 3
     * call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @androidx.compose.runtime.Composable
    fun invoke() {
        when (kind) {
            0 -> IconButton(onClick = onClick, content = AboutScreenComposables.navigationIcon)
            // Codes 1 and 3 place the same icon content used by codes 0 and 2 in the navigation
            // slot of a full top bar, so the callback fires from the bar's back icon.
            1 -> TopAppBar(
                title = AboutScreenComposables.title,
                navigationIcon = { IconButton(onClick = onClick, content = AboutScreenComposables.navigationIcon) },
            )
            2 -> IconButton(onClick = onClick, content = AddNetworkLambdas.navigationIcon)
            3 -> TopAppBar(
                title = AddNetworkLambdas.title,
                navigationIcon = { IconButton(onClick = onClick, content = AddNetworkLambdas.navigationIcon) },
            )
            4 -> IconButton(onClick = onClick, content = TopBarIconContent.iconContent)
            5 -> IconButton(onClick = onClick, content = TransactionListLambdas.navigationIcon)
            // Code 6 is the only filled button here, and its container uses the theme's error
            // colour instead of the default. Code 7 is the outlined button drawn with the matching
            // dismiss content.
            6 -> Button(
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                ),
                content = ActionIcons.confirmButtonContent,
            )
            7 -> OutlinedButton(onClick = onClick, content = ActionIcons.dismissButtonContent)
            8 -> IconButton(onClick = onClick, content = ActionIcons.iconContent)
            9 -> IconButton(onClick = onClick, content = BiometricSetupScreenComposables.iconContent)
            10 -> IconButton(onClick = onClick, content = SetPinScreenComposables.iconContent)
            11 -> IconButton(onClick = onClick, content = BackNavigationIcon.iconContent)
            // Codes 12, 16 and 17 pass the callback straight to another composable instead of
            // wrapping it in a button here.
            12 -> AnimatedReceiveBackground(onClick)
            13 -> IconButton(onClick = onClick, content = NetworkIcons.iconContent)
            14 -> IconButton(onClick = onClick, content = SelectTokenIcons.iconContent)
            // PremiumIconButton receives the callback under the name onBack, along with the
            // premium accent colour for its container.
            15 -> PremiumIconButton(
                onBack = onClick,
                containerColor = PremiumAccentColor,
                content = IconButtonContents.iconContent,
            )
            16 -> animatedNetworksBackground(onClick)
            17 -> premiumFab(onClick)
            18 -> TextButton(onClick = onClick, content = SettingsDialogComposables.mnemonicDialogButtonContent)
            19 -> TextButton(onClick = onClick, content = SettingsDialogComposables.networkDialogButtonContent)
            20 -> TextButton(onClick = onClick, content = SettingsDialogComposables.privateKeyDialogButtonContent)
            // Only code 21 selects the reset confirm content, while every code outside 0 to 21
            // falls through to the else branch below.
            21 -> TextButton(onClick = onClick, content = SettingsDialogComposables.resetDialogConfirmContent)
            else -> TextButton(onClick = onClick, content = SettingsDialogComposables.resetDialogDismissContent)
        }
    }
}
