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
    // Every argument is forwarded unchanged, and no state is held here.
    PremiumAmountInputSheet(
        amount = amount,
        assetSymbol = assetSymbol,
        onAmountChange = onAmountChange,
        onDismiss = onDismiss,
        onQrUpdated = onQrUpdated,
    )
}
