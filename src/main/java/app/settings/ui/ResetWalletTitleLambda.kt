/*
 * Holds, in a top-level field, a composable lambda that draws the bold, centred 22 sp "Reset
 * Wallet?" title in whiteColor.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@JvmField
val resetWalletTitle: @Composable () -> Unit = @Composable {
    Text(
        text = "Reset Wallet?",
        color = whiteColor,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    )
}
