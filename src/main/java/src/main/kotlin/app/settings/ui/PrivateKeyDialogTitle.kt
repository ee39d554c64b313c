/*
 * Renders a bold, centered 22 sp dialog heading in whiteColor by appending " Private Key" to the
 * given title, so a title of "Bitcoin" shows as "Bitcoin Private Key".
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

internal class PrivateKeyDialogTitle(val title: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = "$title Private Key",
            color = whiteColor,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
