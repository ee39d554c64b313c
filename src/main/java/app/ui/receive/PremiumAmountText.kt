/*
 * Shows an amount string as bold 18sp text in the accent gold color, held in a value that is
 * called like a composable.
 */
package app.ui.receive

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

data class PremiumAmountText(val text: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = text,
            color = accentGold,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
