/*
 * A bold 20sp "Security" heading in the primary text colour, held as a composable value.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

val SecurityTitleLambda: @Composable () -> Unit = {

    Text(text = "Security", color = primaryTextColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)

}
