/*
 * Lays out the security settings as a scrolling list and, while showTimeoutSheet is true, also
 * shows the auto-lock timeout sheet. The list and the sheet share the same showTimeoutSheet state:
 * securitySections receives it, and the sheet sets it back to false on selection or dismissal. The
 * sheet starts from the timeout currently held in uiState, and each pick is sent to the view
 * model.
 */
package app.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.viewmodel.coroutines.SecurityState
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel

@Composable
internal fun SecurityScreenContent(
    paddingValues: androidx.compose.foundation.layout.PaddingValues,
    uiState: State<SecurityState>,
    viewModel: SettingsViewModel,
    showTimeoutSheet: MutableState<Boolean>
) {
    // The caller's paddingValues are applied to the whole list first, then contentPadding insets
    // the items inside the scrolled area.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        securitySections(uiState, viewModel, showTimeoutSheet)
    }

    if (showTimeoutSheet.value) {
        AutoLockTimeoutBottomSheet(
            currentTimeout = uiState.value.autoLockTimeout,
            onTimeoutSelected = {
                viewModel.setAutoLockTimeout(it)
                showTimeoutSheet.value = false
            },
            onDismiss = remember { { showTimeoutSheet.value = false } }
        )
    }
}
