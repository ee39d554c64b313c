/*
 * Shows a start-aligned column of three benefit rows for biometric unlock (speed, security,
 * convenience), each drawn by BiometricBenefitItem from an icon, title and description. The
 * content is an invoke operator declared as an extension on AnimatedVisibilityScope, so callers
 * can write BiometricSetupInfoContent() only where that scope is the receiver, such as inside an
 * AnimatedVisibility block.
 */
package onboarding2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Speed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

object BiometricSetupInfoContent {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // spacedBy puts a fixed 12dp gap between rows, with no extra space before the first row or
        // after the last.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            BiometricBenefitItem(
                icon = Icons.Default.Speed,
                title = "Quick Access",
                description = "Unlock your wallet instantly with a single touch or glance",
            )
            BiometricBenefitItem(
                icon = Icons.Default.Security,
                title = "Enhanced Security",
                description = "Biometrics are unique to you and cannot be shared or stolen",
            )
            BiometricBenefitItem(
                icon = Icons.Default.Fingerprint,
                title = "Convenient",
                description = "No need to remember or type your PIN every time",
            )
        }
    }
}
