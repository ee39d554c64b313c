/*
 * Draws a small status badge: a colored dot followed by the white label "Active", laid out in one
 * padded row. The class holds no state, so any composition can invoke the companion's single
 * shared instance.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

public class ActiveBadgeComposable {
  @Composable
  public operator fun invoke() {
    Row(
      modifier = Modifier.padding(
        horizontal = 12.dp,
        vertical = 8.dp
      ),
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The dot is sized to 8 dp before it is clipped, so the circle clip gives an 8 dp round
      // shape, and the background drawn after the clip fills only that circle with ethereumColor.
      Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(ethereumColor))
      Text(
        text = "Active",
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
      )
    }
  }

  public companion object {
    public val instance: ActiveBadgeComposable = ActiveBadgeComposable()
  }
}
