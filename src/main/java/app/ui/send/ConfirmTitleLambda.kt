/*
 * Holds a composable that draws the fixed Confirm Transaction heading in semi-bold weight.
 */
package app.ui.send

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal val ConfirmTitleLambda: @Composable () -> Unit = {
    Text("Confirm Transaction", fontWeight = FontWeight.SemiBold)
}
