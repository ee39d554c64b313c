/*
 * Renders a short bold label for a settings item in the first colour of a list.
 */
package app.settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable

private fun PremiumSettingsItemText(

    colors: List<Color>,

    title: String) {

    // Only colors[0] is read, so an empty list throws IndexOutOfBoundsException when this
    // composes.
    Text(

        text= title,

        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),

        color = colors[0],

        fontSize = 13.sp,

        fontWeight = FontWeight.Bold

    )

}
