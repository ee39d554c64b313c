/*
 * Draws one circular, half-transparent icon button at the end of the top bar. Its click calls
 * explore on an ExplorerOpenOrRemove built from uriHandler, level, 0 and label, and its icon comes
 * from ButtonIconLambdas.actionIcon.
 */
package app.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp

/**
 * Action button shown at the end of the top app bar.
 */
class TopBarIconContent(
    private val level: Int,
    private val label: String,
    private val uriHandler: UriHandler
) {

    @Composable
    operator fun invoke(
        p1: androidx.compose.foundation.layout.RowScope
    ) {
        // Padding is applied before clip and background, so the 4 dp margin stays outside the
        // circle, and clipping before background keeps the fill inside the circular shape.
        IconButton(
            onClick = ExplorerOpenOrRemove(uriHandler, level, 0, label)::explore,
            content = ButtonIconLambdas.actionIcon,
            modifier = Modifier
                .padding(4.dp)
                .clip(CircleShape)
                .background(cardSurface.copy(alpha = 0.5f))
        )
    }
}
