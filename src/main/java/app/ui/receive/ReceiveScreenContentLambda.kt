package app.ui.receive

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.viewmodel.coroutines.ReceiveUiState

class ReceiveScreenContentLambda(
    val variant: Int,
    val memoizedQRCode: MutableState<Any?>,
    val uiState: State<ReceiveUiState>
) {
    /**
     * variant 0 renders the network selector, whose click sets the state (the network sheet's
     * flag) to true. Any other value renders the QR card, reading the state as the amount.
     */
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                PremiumNetworkSelector(
                    selectedNetwork = uiState.value.selectedNetwork,
                    networks = uiState.value.availableNetworks,
                    onNetworkSelect = remember { { memoizedQRCode.value = true } }
                )
            }
            else -> {
                // An empty string means no requested amount. With no selected network, the name is
                // "Unknown" and the symbol is null.
                PremiumQRCodeCard(
                    address = uiState.value.address,
                    networkName = uiState.value.selectedNetwork?.name ?: "Unknown",
                    requestedAmount = (memoizedQRCode.value as String).takeIf { it.isNotEmpty() },
                    networkSymbol = uiState.value.selectedNetwork?.symbol
                )
            }
        }
    }
}
