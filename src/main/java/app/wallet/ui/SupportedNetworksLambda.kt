/*
 * Shows a padded column that lists the blockchain networks the wallet presents as supported. A
 * semibold title comes first, and each network follows as a chip with a display name and a ticker.
 */
package app.wallet.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.addSpacer

internal class SupportedNetworksLambda {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "Supported Networks",
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium
            )

            // Puts 16 units of space between the title and the first chip.
            addSpacer(16f, Modifier)

            // Chips appear from top to bottom in this fixed call order.
            NetworkChip("Ethereum", "ETH")
            NetworkChip("Solana", "SOL")
            NetworkChip("TRON", "TRX")
            NetworkChip("Polygon", "MATIC")
            NetworkChip("BNB Chain", "BNB")
            NetworkChip("Arbitrum", "ARB")
            NetworkChip("Optimism", "OP")
        }
    }

    companion object {
        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        val instance = SupportedNetworksLambda()
    }
}
