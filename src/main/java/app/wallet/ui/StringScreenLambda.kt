/*
 * Maps the integer `$it` to one of five composables from different packages, each given only
 * `$title`.
 */
package app.wallet.ui

import androidx.compose.runtime.Composable
import app.settings.ui.SecurityScreenKt
import app.settings.ui.NetworksScreenKt
import app.ui.receive.ReceiveScreenKt
import app.ui.receive.SelectNetworkScreenKt

// Re-runs one of several single-text composables, chosen by `$it`.
class StringScreenLambda(private val `$title`: String, private val `$it`: Int) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Values 0 through 3 map one to one; every other value, negatives included, falls to the
        // security tip.
        when (`$it`) {
            0 -> TransactionListScreenKt.DateHeader(`$title`)
            1 -> ReceiveScreenKt.PremiumWarningNotice(`$title`)
            2 -> SelectNetworkScreenKt.SectionHeader(`$title`)
            3 -> NetworksScreenKt.premiumEmptyState(`$title`)
            else -> SecurityScreenKt.SecurityTip(`$title`)
        }
    }
}
