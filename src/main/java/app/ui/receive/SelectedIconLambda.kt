/*
 * Draws the 24 dp check mark, tinted with the theme's primary color, that marks the selected
 * network row.
 */
package app.ui.receive

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SelectedIconLambda {
  // The scope is only required by AnimatedVisibility's content signature.
  @Composable
  operator fun invoke(scope: AnimatedVisibilityScope) {
    Icon(imageVector=Icons.Default.Check, contentDescription="Selected", modifier=Modifier.size(24.dp), tint=MaterialTheme.colorScheme.primary)
  }
  companion object {
    /**
     * The class holds no state, so one shared instance serves every row.
     */
    val instance = SelectedIconLambda()
  }
}
