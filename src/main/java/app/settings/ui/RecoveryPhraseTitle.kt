/*
 * Draws the centered, bold, 22sp white heading "Recovery Phrase"; an object is enough because it
 * takes no inputs and holds no state.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object RecoveryPhraseTitle {
    @Composable
    operator fun invoke() {
        Text(
            "Recovery Phrase",
            color = whiteColor,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        return
    }
}
