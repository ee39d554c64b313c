/*
 * Renders the bold 20 sp "Networks" heading in onSurfaceColor. The class is stateless, so callers
 * can reuse its companion instance instead of building a new object.
 */
package app.settings.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

public class NetworksTitleComposable {
  @Composable
  public operator fun invoke() {
    Text(
      text = "Networks",
      color = onSurfaceColor,
      fontSize = 20.sp,
      fontWeight = FontWeight.Bold
    )
  }

  public companion object {
    public val instance: NetworksTitleComposable = NetworksTitleComposable()
  }
}
