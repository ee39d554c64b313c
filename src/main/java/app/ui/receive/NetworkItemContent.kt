/*
 * Lays out one row of a network list: a round badge with the start of the network's symbol, the
 * name and full symbol stacked in the middle, and a check mark that animates in when the row is
 * selected. The caller supplies the accent color and the selection state. The composable runs as
 * an extension on ColumnScope, so it must be called with a ColumnScope receiver.
 */
package app.ui.receive

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.wallet.model.NetworkUiModel

internal class NetworkItemContent(val accentColor: Color, val selected: Boolean, val item: NetworkUiModel) {
  @Composable
  operator fun ColumnScope.invoke() {
    Row(modifier=Modifier.fillMaxWidth().padding(16.dp), verticalAlignment=Alignment.CenterVertically) {
      Box(modifier=Modifier.size(44.dp).clip(CircleShape).background(accentColor.copy(alpha=0.1f)), contentAlignment=Alignment.Center) {
        // take(2) keeps at most two characters, so "ETH" shows "ET", while a one-letter symbol
        // shows unchanged.
        Text(text=item.symbol.take(2), style=MaterialTheme.typography.titleMedium, color=accentColor, fontWeight=FontWeight.Bold)
      }
      Spacer(modifier=Modifier.width(12.dp))
      // Weight 1 gives this text column all the leftover width, which pushes the check mark to the
      // end of the row.
      Column(modifier=Modifier.weight(1f)) {
        Row(verticalAlignment=Alignment.CenterVertically) {
          Text(text=item.name, style=MaterialTheme.typography.bodyLarge, fontWeight=FontWeight.Medium)
          if (item.isTestnet) {
            Spacer(modifier=Modifier.width(8.dp))
            // The badge background reuses the label's text color at 10% alpha.
            Surface(shape=RoundedCornerShape(4.dp), color=Color(4294944550).copy(alpha=0.1f)) {
              TestnetLabelLambda.instance.invoke()
            }
          }

        }

        Spacer(modifier=Modifier.height(2.dp))
        Text(text=item.symbol, style=MaterialTheme.typography.bodySmall, color=MaterialTheme.colorScheme.onSurfaceVariant)
      }

      // The row always reserves no space for the check mark when it is not selected, and it
      // appears or disappears with the default enter and exit animation.
      AnimatedVisibility(visible=selected) {
        SelectedIconLambda.instance.invoke(this)
      }
    }
  }
}
