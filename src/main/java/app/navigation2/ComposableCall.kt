/*
 * Stores a target and a kind code so that one composable call can run later: invoke chooses the
 * screen function by kind and casts target to that function's parameter type.
 */
package app.navigation2

import androidx.compose.runtime.Composable
import app.ui.send.PremiumBalanceInfo
import app.ui.send.TotalSection
import app.settings.ui.premiumNetworkItemComingSoon
import app.viewmodel.coroutines.SendState
import app.wallet.model.NetworkUiModel
import app.wallet.model.TokenUiModel
import wallet.market.data.SendResultSection

class ComposableCall(
    private val target: Any,
    private val flags: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // If the target's class does not match its kind, the cast throws ClassCastException during
        // composition.
        when (kind) {
            0 -> SendResultSection(target as DialogNavigator)
            2 -> PremiumBalanceInfo(target as TokenUiModel)
            1 -> TotalSection(target as SendState)
            else -> premiumNetworkItemComingSoon(target as NetworkUiModel)
        }
    }
}
