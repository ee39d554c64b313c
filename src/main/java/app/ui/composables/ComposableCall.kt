/*
 * Picks one composable to draw from kind, reusing the same generic constructor slots for three
 * different screens. Each branch casts payload and secondary to the types it needs, so callers
 * must fill them to match kind, or the cast fails at runtime.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import onboarding2.SetPinScreen
import onboarding2.SetPinState
import onboarding2.VerifyMnemonicScreen

class ComposableCall(
    private val kind: Int,
    private val enabled: Boolean,
    private val label: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val payload: Any,
    private val secondary: Any,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Kind 0 reads payload as the icon and secondary as the list of text lines.
            0 -> PremiumActionButton(
                icon = payload as ImageVector,
                label = label,
                text = secondary as List<String>,
                onClick = onClick,
                modifier = modifier,
                enabled = enabled
            )

            // The screens reuse enabled as isLoading and label as the error text; kind 1 takes its
            // PIN change callback from secondary, and any other kind takes its back action from
            // payload.
            1 -> SetPinScreen(
                state = payload as SetPinState,
                isLoading = enabled,
                error = label,
                onNext = onClick,
                onPinChange = secondary as (String) -> Unit,
                modifier = modifier
            )

            else -> VerifyMnemonicScreen(
                state = secondary as List<String>,
                isLoading = enabled,
                error = label,
                onVerify = onClick,
                onBack = payload as () -> Unit,
                modifier = modifier
            )
        }
    }
}
