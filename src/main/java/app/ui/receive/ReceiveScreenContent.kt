/*
 * Lays out the receive screen as one scrolling column of animated sections, followed by two bottom
 * sheets that are drawn only while their flags are true. All state comes in through the
 * constructor as Compose state holders owned by the caller, so the sections, buttons and sheets
 * read and write the same values. Sheet callbacks store the amount, ask the view model to switch
 * network and clear the sheet flags; this code itself never sets a flag to true.
 */
package app.ui.receive

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.ReceiveUiState
import com.welbetra.wallet.presentation.viewmodel.ReceiveViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The class owns none of these holders. Reading .value inside invoke subscribes the composition,
 * so a change to uiState or to any flag redraws this content.
 */
class ReceiveScreenContent(private val uiState: State<ReceiveUiState>, private val showNetworkSheet: MutableState<Boolean>, private val amountText: MutableState<String>, private val clipboardManager: ClipboardManager, private val scope: CoroutineScope, private val isCopied: MutableState<Boolean>, private val snackbarHostState: SnackbarHostState, private val showAmountSheet: MutableState<Boolean>, private val context: Context, private val viewModel: ReceiveViewModel) {
    /**
     * As an operator invoke, an instance is called like a composable function with the padding to
     * apply. The given padding sits outside the scroll, while the 20 dp side margin comes after
     * verticalScroll and so moves with the scrolled content.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(8.dp))
            // The sections keep a fixed order, and each one passes a number 100 higher than the
            // section above it. The network section gets the same flag that shows the network
            // sheet below.
            AnimatedSection(0) { NetworkSection(showNetworkSheet, uiState) }
            Spacer(Modifier.height(24.dp))
            AnimatedSection(100) { QrCodeSection(amountText, uiState) }
            Spacer(Modifier.height(24.dp))
            // Shares its clipboard, scope and snackbar host with the Copy button further down.
            AnimatedSection(200) { AddressSection(uiState, clipboardManager, scope, isCopied, snackbarHostState) }
            Spacer(Modifier.height(16.dp))
            AnimatedSection(300) { AmountSection(amountText, uiState, showAmountSheet) }
            Spacer(Modifier.height(24.dp))
            AnimatedSection(400) { NetworkNotice(uiState) }
            // Pushes the action buttons to the bottom of the screen
            Spacer(Modifier.weight(1f))
            Spacer(Modifier.height(24.dp))
            AnimatedSection(500) {
                // Both buttons take weight 1, so they split the row's width equally after the 12
                // dp gap.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    PremiumActionButton("Copy", Icons.Default.ContentCopy, false, Modifier.weight(1f)) {
                        copyAddress(clipboardManager, scope, uiState, snackbarHostState)
                    }
                    // Share also receives amountText, so the amount set at the moment of the tap
                    // reaches shareAddress.
                    PremiumActionButton("Share", Icons.Default.Share, true, Modifier.weight(1f)) {
                        shareAddress(context, amountText, uiState)
                    }
                }
            }
            Spacer(Modifier.height(32.dp))
        }
        // These sheets are drawn after the column, outside its scroll. Picking a network updates
        // the view model first and then hides the sheet, while a dismiss only hides it and leaves
        // the selection unchanged.
        if (showNetworkSheet.value) {
            PremiumNetworkSelectorSheet(
                networks = uiState.value.availableNetworks,
                selectedNetwork = uiState.value.selectedNetwork,
                onNetworkSelected = { network ->
                    viewModel.selectNetwork(network)
                    showNetworkSheet.value = false
                },
                onDismiss = { showNetworkSheet.value = false }
            )
        }
        // Any value change stores the amount and closes the sheet. Dismissing or confirming keeps
        // the amount already set. With no selected network, the symbol is empty.
        if (showAmountSheet.value) {
            // The sheet opens on the amount already stored, so reopening it shows the last value.
            PremiumAmountInputSheet(
                value = amountText.value,
                symbol = uiState.value.selectedNetwork?.symbol ?: "",
                onValueChange = { amount ->
                    amountText.value = amount
                    showAmountSheet.value = false
                },
                onDismiss = {
                    showAmountSheet.value = false
                },
                onConfirm = { showAmountSheet.value = false }
            )
        }
    }
}
