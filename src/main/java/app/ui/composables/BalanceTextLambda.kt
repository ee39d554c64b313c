/*
 * Draws a balance string as bold, slightly tightened text in LightTextColor, with the font size
 * chosen by the large flag.
 */
package app.ui.composables

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class BalanceTextLambda(
    val large : Boolean,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, displayBalance: String) {
        val largeSize = 36
        val regularSize = 44
        // takeIf returns 36 when large is true; otherwise it returns null and the elvis operator
        // falls back to 44.
        val fontSizeValue = largeSize.takeIf { large } ?: regularSize
        Text(text = displayBalance, color = LightTextColor, fontSize = fontSizeValue.sp, fontWeight = FontWeight.Bold, letterSpacing = (-1).sp)
    }

}
