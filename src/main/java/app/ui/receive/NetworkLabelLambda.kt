/*
 * Composable callable whose variant picks which of two views to draw from one untyped state.
 */
package app.ui.receive

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.NetworksState
import app.viewmodel.coroutines.ReceiveUiState

class NetworkLabelLambda(
    val networksState: State<Any>,
    val variant: Int
) {
    @Composable
    operator fun invoke() {
        // The state must hold ReceiveUiState for variant 0 and NetworksState for any other value,
        // because each branch casts it directly.
        when (variant) {
            0 -> {
                // When no network is selected, the notice gets the text "this network" in place of
                // a name.
                PremiumWarningNotice(
                    (networksState.value as ReceiveUiState).selectedNetwork?.name ?: "this network"
                )
            }
            else -> {
                // This passes the total count and the enabled count, so 5 networks with 3 enabled
                // give 5 and 3.
                app.settings.ui.premiumNetworkStats(
                    (networksState.value as NetworksState).networks.size,
                    (networksState.value as NetworksState).networks.count { it.isEnabled }
                )
            }
        }
    }
}
