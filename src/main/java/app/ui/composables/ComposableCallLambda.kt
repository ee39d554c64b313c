/*
 * Renders one of five list or input composables chosen by mode and reuses the same four slots for
 * each: target is the main item or callback, enabled is the selection or toggle flag, onClick is
 * the tap handler, and extra is either a send callback or a Modifier.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.send.GasSpeedChip
import app.ui.send.GasSpeedOption
import app.wallet.model.TokenUiModel
import com.welbetra.wallet.domain.model.Network
import onboarding2.ImportTypeTab
import onboarding2.NetworkOption
import onboarding2.NumberPad

private class ComposableCallLambda(
    private val mode: Int,
    private val target: Any?,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val extra: Any?,
) {
    @Composable
    operator fun invoke() {
        // target and extra are cast without checks, so the caller must pass the types the chosen
        // mode expects, and a mismatch throws ClassCastException during composition.
        when (mode) {
            0 -> TokenListItemEnhanced(
                token = target as TokenUiModel,
                showChange = enabled,
                onClick = onClick,
                onSendClick = extra as () -> Unit,
            )

            1 -> ImportTypeTab(
                label = target as String,
                selected = enabled,
                onClick = onClick,
                modifier = extra as Modifier,
            )

            2 -> NetworkOption(
                network = target as Network,
                isActive = enabled,
                onClick = onClick,
                modifier = extra as Modifier,
            )

            // Here onClick becomes the delete handler and enabled is passed as onHundredClick.
            3 -> NumberPad(
                onNumberClick = target as (Int) -> Unit,
                onDeleteClick = onClick,
                onHundredClick = enabled,
                modifier = extra as Modifier,
            )

            else -> GasSpeedChip(
                option = target as GasSpeedOption,
                isSelected = enabled,
                onClick = onClick,
                modifier = extra as Modifier,
            )
        }
    }
}
