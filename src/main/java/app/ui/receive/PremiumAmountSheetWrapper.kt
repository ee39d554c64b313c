/*
 * Opens the amount sheet by passing the current amount and asset symbol to
 * PremiumAmountInputSheet, forwarding onAmountChange and onDismiss unchanged and handing
 * onQrUpdated over as onConfirm.
 */
package app.ui.receive

import androidx.compose.runtime.Composable

/**
 * Shows the premium amount input sheet.
 */
@Composable
fun PremiumAmountSheetWrapper(
    amount: String,
    assetSymbol: String,
    onAmountChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onQrUpdated: () -> Unit,
) {
    PremiumAmountInputSheet(
        value = amount,
        symbol = assetSymbol,
        onValueChange = onAmountChange,
        onDismiss = onDismiss,
        onConfirm = onQrUpdated,
    )
}
