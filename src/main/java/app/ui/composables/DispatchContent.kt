/*
 * Picks one of three composables by mode and forwards its loosely typed arguments, cast to the
 * types that composable expects. Mode 0 builds PremiumBalanceCard, mode 1 builds WalletHeader, and
 * any other value builds premiumToggleItem.
 */
package app.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import app.settings.ui.premiumToggleItem
import app.viewmodel.coroutines.HomeUiState

class DispatchContent(
    private val mode: Int,
    private val enabled: Boolean,
    private val subject: Any,
    private val title: Any,
    private val subtitle: Any,
    private val items: Any,
    private val onClick: Any
) {
    @Composable
    operator fun invoke() {
        // Each argument's meaning depends on the mode. For example, onClick is passed as a String
        // in mode 1 but as a (Boolean) -> Unit elsewhere. A value whose class does not match its
        // cast throws ClassCastException here.
        when (mode) {
            0 -> PremiumBalanceCard(subject as HomeUiState, enabled, title as () -> Unit, subtitle as () -> Unit, items as () -> Unit, onClick as (Boolean) -> Unit)
            1 -> WalletHeader(
                subject as String,
                onClick as String,
                enabled,
                title as () -> Unit,
                subtitle as () -> Unit,
                items as () -> Unit
            )
            else -> premiumToggleItem(
                subject as ImageVector,
                title as String,
                subtitle as String,
                items as List<Any?>,
                enabled,
                onClick as (Boolean) -> Unit
            )
        }
    }
}
