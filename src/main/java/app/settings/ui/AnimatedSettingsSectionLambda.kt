/*
 * Renders one settings section: a header row with a 16 dp icon beside an uppercased label, above a
 * full-width rounded card that hosts the caller's column content. The selected flag drives the
 * header colours and the card's shadow and border tint, switching them all to tronColor, while the
 * card background stays dialogContainerColor either way. Inputs are fixed at construction, and all
 * drawing happens in invoke, which must be called from composition.
 */
package app.settings.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content is a ColumnScope extension, so it can use column-only modifiers and is laid out inside
 * the card's inner Column.
 */
class AnimatedSettingsSectionLambda(
    private val selected: Boolean,
    private val iconTint: Color,
    private val icon: ImageVector,
    private val label: String,
    private val content: @Composable ColumnScope.() -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
            // Header
            Row(
                modifier = Modifier.padding(
                    start = 4.dp,
                    bottom = 12.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null content description marks the icon as decorative for accessibility; the
                // label beside it carries the meaning.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (selected) tronColor else iconTint
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The label is upper-cased and widely spaced, so "Network" shows as NETWORK; when
                // not selected it uses highlightColor rather than iconTint.
                Text(
                    text = label.uppercase(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.5.sp,
                    color = if (selected) tronColor else highlightColor
                )
            }
            // Content container
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 12.dp,
                        shape = RoundedCornerShape(24.dp),
                        spotColor = if (selected) tronColor.copy(alpha = 0.2f) else accentColor.copy(alpha = 0.1f)
                    )
                    .clip(RoundedCornerShape(24.dp))
                    .background(dialogContainerColor)
                    .border(
                        1.dp,
                        if (selected) tronColor.copy(alpha = 0.2f) else dialogOverlayColor,
                        RoundedCornerShape(24.dp)
                    )
            ) {
                // animateContentSize makes the card resize smoothly when the content's height
                // changes. The card's shadow, clip and border all share one 24 dp rounded shape,
                // and the background comes after the clip so it fills only the rounded area.
                Column(modifier = Modifier.animateContentSize()) {
                    content()
                }
            }
        }
    }
}
