/*
 * Shows the semibold title "Transaction Details" in ThemeColors.textColor, from an object whose
 * invoke is composable.
 */
package app.wallet.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

object TransactionTitleLambda {
    @Composable
    operator fun invoke() {
        Text(
            text = "Transaction Details",
            color = ThemeColors.textColor,
            fontWeight = FontWeight.SemiBold
        )
    }
}
