/*
 * Renders the small "Testnet" text with its fixed tint and padding, which sits inside the testnet
 * badge of network rows.
 */
package app.ui.receive

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class TestnetLabelLambda {
  @Composable
  operator fun invoke() {
    Text(text="Testnet", modifier=Modifier.padding(horizontal=6.dp, vertical=2.dp), color=Color(4294944550), style=MaterialTheme.typography.labelSmall)
  }
  companion object {
    /**
     * The class is stateless, so a single instance is shared.
     */
    val instance = TestnetLabelLambda()
  }
}
