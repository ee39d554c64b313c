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
) : @Composable ColumnScope.() -> Unit {
    /**
     * Reading networkCountState.value here recomposes the item when enabledNetworkCount changes. A
     * count of 3 shows "3 networks enabled" and the value "3".
     */
    @Composable
    override fun invoke(scope: ColumnScope) {
        premiumSettingsItem(
            icon = Icons.Default.Cloud,
            title = "Networks",
            subtitle = "${networkCountState.value.enabledNetworkCount} networks enabled",
            colors = listOf(networkEndColor, networkSecondaryColor),
            onClick = onClick,
            value = "${networkCountState.value.enabledNetworkCount}"
        )
    }
}
