/*
 * Stateless composable that shows the text "Select Network" in semibold; the companion keeps one
 * shared INSTANCE.
 */
package app.ui.receive

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight

internal class SelectNetworkTitleLambda() {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Text(fontWeight = FontWeight.SemiBold, text = "Select Network")
    }

    companion object {
        val INSTANCE = SelectNetworkTitleLambda()
    }
}
