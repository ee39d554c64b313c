/*
 * Fills a lazy list with the settings screen: a shared header, five rows built from the
 * constructor's callbacks and states, then a shared footer. Each row object is constructed and
 * invoked inside its own item block, so it is rebuilt whenever that item recomposes.
 */
package app.settings.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welbetra.wallet.presentation.viewmodel.SettingsViewModel
import kotlin.jvm.internal.Lambda

class SettingsListContent(
    val onDismiss: () -> Unit,
    val showPinDialog: MutableState<Boolean>,
    val pinInput: MutableState<String>,
    val onPinConfirm: () -> Unit,
    val pinState: State<Int>,
    val viewModel: SettingsViewModel,
    val onNetworkSelect: () -> Unit,
    val isSaving: MutableState<Boolean>,
) : Lambda<Unit>(1), (LazyListScope) -> Unit {
    /**
     * Items are added in this order, which is also their top-to-bottom order on screen.
     */
    override fun invoke(scope: LazyListScope): Unit = with(scope) {
        item(
            content = SettingsDialogComposables.settingsListHeader,
        )
        item {
            SecuritySectionItemLambda(
                onSecurityClick = onDismiss,
                pinState = showPinDialog,
                biometricState = pinInput,
            )()
        }

        // pinState feeds three rows (as networkCount, settingsState and expandedState), so a
        // change to it can recompose each of them.
        item {
            NetworkItemLambda(
                onClick = onPinConfirm,
                networkCount = pinState,
            )()
        }

        item {
            PreferencesSectionItem(
                settingsState = pinState,
                viewModel = viewModel,
            )()
        }

        item {
            AboutItemContent(
                onClick = onNetworkSelect,
                expandedState = pinState,
            )()
        }

        item {
            DangerZoneItem(expanded = isSaving)()
        }

        item(
            content = SettingsDialogComposables.settingsListFooter,
        )
    }
}
