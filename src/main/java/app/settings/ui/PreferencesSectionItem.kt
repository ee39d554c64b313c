/*
 * Builds the animated Preferences settings section, which shows after a 300 ms delay. It has three
 * toggle rows and one Language row, separated by dividers. Each toggle reads its checked value
 * from the current SettingsState and reports changes through SettingsToggleAction, which receives
 * the view model and a numeric index. Reading the State value during composition means the rows
 * recompose whenever the settings state changes.
 */
package app.settings.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.viewmodel.coroutines.SettingsState
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

internal class PreferencesSectionItem(
    val `$settingsState`: State<SettingsState>,
    val `$viewModel`: SettingsViewModel,

) {
    @Composable
    operator fun invoke() {
        // Each toggle's checked value comes from a positional component of SettingsState, and the
        // same number is its action index: component3 pairs with 3, component4 with 4 and
        // component5 with 5. Reordering SettingsState's properties would therefore change which
        // setting each row displays. The Language subtitle is the fixed text "English".
        AnimatedSettingsSection(title = "Preferences", icon = Icons.Default.Tune, tint = ethereumColor, delayMillis = 300, content = {
            premiumToggleItem(icon = Icons.Default.DarkMode, title = "Dark Mode", subtitle = "Use dark theme", gradient = listOf<Color>(Color(4284178086), Color(4288371126)), checked = `$settingsState`.value.component3(), onCheckedChange = SettingsToggleAction(`$viewModel`, 3))
            premiumDivider()
            premiumToggleItem(icon = Icons.Default.VisibilityOff, title = "Hide Balances", subtitle = "Hide balance amounts by default", gradient = listOf<Color>(accentColor, accentSecondaryColor), checked = `$settingsState`.value.component4(), onCheckedChange = SettingsToggleAction(`$viewModel`, 4))
            premiumDivider()
            premiumToggleItem(icon = Icons.Default.Notifications, title = "Notifications", subtitle = "Receive transaction alerts", gradient = listOf<Color>(solanaColor, Color(4294929259)), checked = `$settingsState`.value.component5(), onCheckedChange = SettingsToggleAction(`$viewModel`, 5))
            premiumDivider()
            settingsItem(icon = Icons.Default.Language, title = "Language", subtitle = "English", gradient = listOf<Color>(networkStartColor, networkEndColor), onClick = { PlaceholderStateLambda.unitFour() })
        })
        return Unit
    }

}
