package app.settings.ui

import androidx.compose.runtime.Composable

// Re-runs premiumNetworkStats with the arguments of its last call when its scope recomposes.
class SettingsDialogCallSite(
    val primary: Int,
    val secondary: Int,
    val changedBits: Int,
) {
    @Composable
    operator fun invoke() {
        // The arguments were captured at construction, so a re-run repeats the earlier values.
        premiumNetworkStats(primary, secondary)
        return
    }
}
