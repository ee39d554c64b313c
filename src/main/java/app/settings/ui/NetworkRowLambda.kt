/*
 * Draws one network row. A network whose chainId is in the fixed set gets an interactive premium
 * item, and any other network gets a coming-soon item with no click handler.
 */
package app.settings.ui

import androidx.compose.runtime.Composable
import app.wallet.model.NetworkUiModel
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

internal class NetworkRowLambda(
    val `$kind`: Int,
    val `$network`: NetworkUiModel,
    val `$viewModel`: SettingsViewModel,

) {
    @Composable
    operator fun invoke() {
        // Only these chains are supported; the rest are shown as "coming soon"
        val available = `$network`.chainId == 1 || `$network`.chainId == 728126428 || `$network`.chainId == 728126429 || `$network`.chainId == 728126430
        if (available) {
            // A kind of 0 passes PlaceholderStateLambda.unitZero as showSwitch, and any other kind
            // passes unitOne. The same kind, network and view model go to SettingsActionLambda for
            // clicks.
            premiumNetworkItem(network = `$network`, onClick = SettingsActionLambda(`$kind`, `$network`, `$viewModel`), showSwitch = if (`$kind` == 0) PlaceholderStateLambda.unitZero else PlaceholderStateLambda.unitOne)
        } else {
            premiumNetworkItemComingSoon(network = `$network`)
        }
        return Unit
    }

}
