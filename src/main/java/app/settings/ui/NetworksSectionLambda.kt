/*
 * Draws a single networks row through settingsItem, with a two-colour gradient and the click
 * handler passed straight through.
 */
package app.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SettingsState

/**
 * Section showing the number of enabled networks.
 */
class NetworksSectionLambda(
    private val onClick: () -> Unit,
    private val networkCountState: State<SettingsState>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Reading networkCountState.value during composition subscribes this row to that State, so
        // a new count recomposes it; with 3 enabled networks the subtitle reads "3 networks
        // enabled" and the badge "3".
        settingsItem(
            icon = Icons.Default.Cloud,
            title = "Networks",
            subtitle = "${networkCountState.value.enabledNetworkCount} networks enabled",
            gradient = listOf(networkEndColor, networkSecondaryColor),
            onClick = onClick,
            badge = "${networkCountState.value.enabledNetworkCount}"
        )
    }
}
