/*
 * Emits an 8 dp spacer and then an animated network section header built from networkLabels.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.wallet.model.NetworkUiModel

internal class NetworkListItemLambda(
    val `$networks`: List<NetworkUiModel>,
    val `$networkLabels`: List<NetworkUiModel>,

) {
    @Composable
    operator fun invoke() {
        Spacer(modifier = Modifier.height(8.dp))
        // The delay is 50 ms per network plus 300, so four networks start the header after 500 ms.
        animatedSection(delayMillis = `$networks`.size.times(50) + 300, content = { NetworkSectionHeaderLambda(false, `$networkLabels`).invoke() })
        return Unit
    }

}
