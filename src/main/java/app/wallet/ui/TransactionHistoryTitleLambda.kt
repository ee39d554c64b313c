/*
 * Draws the semibold "Transaction History" title in textWhite. The companion keeps one shared
 * instance, since the class holds no state.
 */
package app.wallet.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

class TransactionHistoryTitleLambda {
    @Composable
    fun Content() {
        Text(
            text = "Transaction History",
            color = textWhite,
            fontWeight = FontWeight.SemiBold
        )
    }

    companion object {
        val instance = TransactionHistoryTitleLambda()
    }
}
