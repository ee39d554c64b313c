/*
 * Draws the given vector as a 22 dp icon tinted ColorGrey, with a null content description so
 * accessibility services treat it as decorative.
 */
package app.ui.composables

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class HeaderIconContent(private val icon: ImageVector) {
    @Composable
    operator fun invoke() {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = ColorGrey)
    }
}
