package app.ui.send

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A round icon button on a gradient of [backgroundColors], its icon tinted [iconColor]; the form
 * its restart lambda (app/ui/DelegatingComposable) calls it in.
 */
@Composable
fun PremiumIconButton(onClick: () -> Unit, iconColor: Color, backgroundColors: List<Color>, icon: @Composable () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(40.dp).background(Brush.linearGradient(backgroundColors), CircleShape),
        colors = IconButtonDefaults.iconButtonColors(contentColor = iconColor),
        content = icon
    )
}
