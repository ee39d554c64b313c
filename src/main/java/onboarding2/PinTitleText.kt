/*
 * Shows a heading in a fixed style: the constructor's text at 28sp semibold, coloured with the
 * theme's onSurface.
 */
package onboarding2

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class PinTitleText(private val text: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = text,
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
