/*
 * Shows a bold, centered "Select Network" title at 22sp in whiteColor. The class holds no state,
 * so the single shared INSTANCE can be reused wherever this title appears.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

class SelectNetworkTitleContent {
    @Composable
    operator fun invoke() {
        Text(
            text = "Select Network",
            color = whiteColor,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }

    companion object {
        @JvmField
        val INSTANCE = SelectNetworkTitleContent()
    }
}
