/*
 * Draws a network chip's inner row: a 22 dp circular logo, or a lettered placeholder when there is
 * no logo URL, followed by the network name. The selected flag changes only the placeholder tint
 * and the font weight of the name.
 */
package app.ui.composables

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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Handles network chip content.
 */
internal class NetworkChipContent(
    private val network: app.wallet.model.NetworkUiModel,
    private val selected: Boolean,
) {
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // Null and empty URLs both fall back to the placeholder, so AsyncImage only ever gets
            // a non-empty model.
            if (!network.logoUrl.isNullOrEmpty()) {
                AsyncImage(
                    model = network.logoUrl,
                    contentDescription = network.name,
                    modifier = Modifier.size(22.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The placeholder copies the logo's 22 dp circle, so the row keeps the same height
                // and spacing either way; selected chips tint it translucent white instead of
                // ColorSurfaceTint.
                Box(
                    modifier = Modifier
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(
                            if (selected) Color.White.copy(alpha = 0.2f) else ColorSurfaceTint,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // take(1) gives the first character, for example "ETH" shows "E"; an empty
                    // symbol gives an empty string instead of throwing.
                    Text(
                        network.symbol.take(1),
                        color = ColorWhite,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Text(network.name, color = ColorWhite, fontSize = 14.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium)
        }
    }
}
