/*
 * Picks the receive flow's screen: selector 0 shows ReceiveScreen, and any other value, negative
 * ones included, shows SelectNetworkScreen with the same three arguments.
 */
package app.ui.receive

import androidx.compose.runtime.Composable
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel

@Composable
fun ComposableDelegate(
    selector: Int,
    qrCodeGenerator: () -> Unit,
    selectNetworkScreen: () -> Unit,
    receiveViewModel: ReceiveViewModel
) {
    when (selector) {
        0 -> ReceiveScreen(qrCodeGenerator, selectNetworkScreen, receiveViewModel)
        else -> SelectNetworkScreen(qrCodeGenerator, selectNetworkScreen, receiveViewModel)
    }
}
