/*
 * Draws the Security section of a settings list item as an animated card with a shield icon and
 * three rows split by premiumDivider. The first row hands taps straight to onSecurityClick. The
 * Recovery Phrase and Private Key rows each get a StateResetAction built around pinState or
 * biometricState. That action is held in remember, so recompositions reuse the same click handler.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.navigation.StateResetAction

// Security section of the settings list: security settings, recovery phrase and private key entries.
class SecuritySectionItemLambda(
    private val onSecurityClick: () -> Unit,
    private val pinState: MutableState<Boolean>,
    private val biometricState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Fixed at 100 on every call and passed unchanged as the section's fourth argument.
        val freeformMagnitude = 100

        AnimatedSettingsSection(
            "Security",
            Icons.Default.Shield,
            accentColor,
            freeformMagnitude
        ) {

            premiumSettingsItem(
                icon = Icons.Default.Security,
                title = "Security Settings",
                subtitle = "PIN, biometrics, auto-lock",
                iconGradient = listOf(accentColor, accentSecondaryColor),
                onClick = onSecurityClick
            )

            premiumDivider()

            // remember has no keys here, so the first pinState passed keeps being used even if a
            // later composition brings another instance.
            premiumSettingsItem(
                icon = Icons.Default.Key,
                title = "Recovery Phrase",
                subtitle = "View your secret backup phrase",
                iconGradient = listOf(solanaColor, Color(0xFFFF8A5C)),
                onClick = remember { StateResetAction(pinState, 26) }
            )

            premiumDivider()

            // Same keyless remember: the first biometricState is the one kept.
            premiumSettingsItem(
                icon = Icons.Default.VpnKey,
                title = "Private Key",
                subtitle = "Export private key for a network",
                iconGradient = listOf(networkEndColor, networkStartColor),
                onClick = remember { StateResetAction(biometricState, 27) }
            )
        }
    }
}
