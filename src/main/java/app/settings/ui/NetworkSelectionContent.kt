/*
 * Shows the networks a private key can be exported for, with one tappable card per entry of
 * networks in list order. Each card draws a gradient badge holding the first letter of the
 * network's display name, then the name and symbol, then a forward arrow. Tapping a card only
 * calls onNetworkSelected with that card's network, so what follows is up to the caller. An empty
 * list leaves just the prompt text and spacer.
 */
package app.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welbetra.wallet.domain.model.Network

// Each entry pairs a network with the gradient colors of its badge.
class NetworkSelectionContent(
    val networks: List<Pair<Network, List<Color>>>,
    val onNetworkSelected: (Network) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // spacedBy puts 12dp between every child, the Spacer included, so the prompt and the first
        // card end up 12 + 8 + 12 = 32dp apart, while cards sit 12dp apart.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                "Choose the network to export private key for:",
                modifier = Modifier.fillMaxWidth(),
                color = mutedTextColor,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Destructures each pair into its network and the badge colors that belong to it.
            for ((network, gradientColors) in networks) {
                // The whole card is the click target, and the lambda captures this iteration's
                // network, so each card reports its own entry.
                Surface(
                    onClick = { onNetworkSelected(network) },
                    shape = RoundedCornerShape(16.dp),
                    color = gradientStartColor
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Clip comes before background so the gradient is cut to the 12dp rounded
                        // corners; in the other order the gradient would be drawn square.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(brush = Brush.linearGradient(colors = gradientColors)),
                            contentAlignment = Alignment.Center
                        ) {
                            // displayName must not be empty, because first() throws on an empty
                            // string; a name such as "Ethereum" gives the letter "E".
                            Text(
                                network.displayName.first().toString(),
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        Spacer(modifier = Modifier.width(14.dp))
                        // weight(1f) gives the name column all the width left after the 44dp
                        // badge, the 14dp gap and the 20dp arrow, which keeps the arrow at the
                        // card's end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                network.displayName,
                                color = whiteColor,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Text(
                                network.symbol,
                                color = mutedTextColor,
                                fontSize = 13.sp
                            )
                        }
                        // Decorative only, so it has no content description; the card's texts
                        // carry the meaning.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowForward,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = highlightColor
                        )
                    }
                }
            }
        }
        return
    }
}
