package app.settings.ui

import androidx.compose.runtime.Composer

// Re-runs premiumNetworkStats with the arguments of its last call when its scope recomposes.
class SettingsDialogCallSite(
    val primary: Int,
    val secondary: Int,
    val changedBits: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        // The arguments were captured at construction, so a re-run repeats the earlier values.
        premiumNetworkStats(primary, secondary)
        return
    }
}
