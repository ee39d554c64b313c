/*
 * Draws the network entry as a section titled Network with delayMillis 200. Its content builds a
 * NetworksSectionLambda from the same click handler and state, then invokes it on the section's
 * ColumnScope receiver.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SettingsState

class NetworkItemLambda(
    private val onClick: () -> Unit,
    private val networkCount: State<SettingsState>
) {
    @Composable
    operator fun invoke() {
        AnimatedSettingsSection(
            title = "Network",
            icon = Icons.Default.Cloud,
            tint = networkEndColor,
            delayMillis = 200,
            content = { NetworksSectionLambda(onClick = onClick, networkCountState = networkCount)(this) }
        )
    }
}
