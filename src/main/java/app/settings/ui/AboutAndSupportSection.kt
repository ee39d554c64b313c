/*
 * Draws two settings rows separated by a divider in the caller's column. The About row takes its
 * subtitle from the shared settings state and runs the supplied click callback. A Help & Support
 * row follows it.
 */
package app.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Support
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SettingsState

// Content of the settings section with the "About" and "Help & Support" entries.
internal class AboutAndSupportSection(
    private val onAboutClick: () -> Unit,
    private val versionState: State<SettingsState>
) {
    @Composable
    operator fun invoke(scope: ColumnScope): Unit {
        // Reading versionState.value during composition ties this row to the state, so the
        // subtitle is rebuilt when it changes. For example, an appVersion of 2.1 gives "Version
        // 2.1".
        settingsItem(
            icon = Icons.Default.Info,
            title = "About EVO",
            subtitle = "Version " + versionState.value.appVersion,
            gradient = listOf(infoColor, accentColor),
            onClick = onAboutClick
        )
        premiumDivider()
        settingsItem(icon = Icons.Default.Support, title = "Help & Support", subtitle = "Get help with your wallet", gradient = listOf(ethereumColor, supportColor), onClick = NoOpUnitLambda.instance, isDisabled = false)
    }
}
