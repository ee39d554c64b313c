package app.settings.ui

import androidx.compose.runtime.Composable
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

// Re-runs the networks screen (variant 0) or the security screen with the captured arguments.
internal class SettingsDialogLambda(
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit,
    private val viewModel: SettingsViewModel,
    private val variant: Int
) {
    @Composable
    operator fun invoke(): Unit {
        // Only variant 0 opens the networks screen; every other value, negatives included, opens
        // the security screen.
        when (variant) {
            0 -> networksScreen(primaryAction, secondaryAction, viewModel)
            else -> SecurityScreen(primaryAction, secondaryAction, viewModel)
        }
    }
}
