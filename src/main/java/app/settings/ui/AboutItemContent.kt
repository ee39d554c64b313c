/*
 * Renders the About entry of the settings screen as an AnimatedSettingsSection with the Info icon.
 * Its content is an AboutAndSupportSection wired to the given click callback and state.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.viewmodel.coroutines.SettingsState

class AboutItemContent(
    val onClick: () -> Unit,
    val expandedState: State<SettingsState>,
) {
    @Composable
    operator fun invoke() {
        AnimatedSettingsSection(
            "About",
            Icons.Default.Info,
            networkStartColor,
            400,
            false,
        ) {
            // Passes expandedState through as versionState, then invokes the built section with
            // this lambda's receiver.
            AboutAndSupportSection(
                onAboutClick = onClick,
                versionState = expandedState
            )(this)
        }
        return
    }
}
