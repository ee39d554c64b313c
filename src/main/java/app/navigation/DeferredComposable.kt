/*
 * Packs the arguments of one of eight composable calls into a single object so the call can be
 * made later through invoke, with variant choosing which screen runs. The three untyped slots
 * primary, secondary and tertiary are cast back to their parameter types inside invoke, so the
 * constructor used and the variant must agree with the casts there or the call throws. The third
 * constructor puts the click callback in tertiary and the modifier in secondary, which is the
 * layout variants 1, 2 and 6 expect.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.wallet.model.TransactionUiModel
import app.wallet.ui.ErrorState
import app.wallet.ui.TransactionDetailScreen
import app.wallet.ui.TransactionDetailsContent
import app.ui.components.QrScanner
import app.ui.composables.TokenListScreen
import app.ui.send.ConfirmSendScreen
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.presentation.viewmodel.HomeViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import onboarding2.WelcomeScreen

class DeferredComposable {
    val variant: Int
    val secondary: Any?
    // Changed flags; for variant 4 the plain int argument of the content
    val changed: Int
    // Default-argument mask; for variant 4 the changed flags
    val defaults: Int
    val primary: Any?
    val tertiary: Any?

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, changed: Int, defaults: Int, variant: Int) {
        this.variant = variant
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.changed = changed
        this.defaults = defaults
    }

    /**
     * Fixes the variant at 4, so objects built here only ever render TransactionDetailsContent,
     * with the swapped assignments below lining up with what that branch reads.
     */
    constructor(transaction: TransactionUiModel, value: Int, onAction: (String) -> Unit, onBack: () -> Unit, changed: Int) {
        this.variant = 4
        this.primary = transaction
        this.changed = value
        this.secondary = onAction
        this.tertiary = onBack
        this.defaults = changed
    }

    constructor(primary: Any?, onClick: () -> Unit, modifier: Modifier, changed: Int, defaults: Int, variant: Int) {
        this.variant = variant
        this.primary = primary
        this.tertiary = onClick
        this.secondary = modifier
        this.changed = changed
        this.defaults = defaults
    }

    @Composable
    operator fun invoke() {
        // Any variant other than 0 to 6, negatives included, falls to the last branch and renders
        // ConfirmSendScreen.
        when (variant) {
            // Only tertiary is cast to a nullable type here; a null in any other slot of any
            // branch makes its cast throw.
            0 -> NavGraphHost.walletNavGraph(primary as NavHostController, secondary as Modifier, tertiary as EncryptionManager?)
            1 -> QrScanner(primary as (String) -> Unit, tertiary as () -> Unit, secondary as Modifier)
            2 -> ErrorState(primary as String, tertiary as () -> Unit, secondary as Modifier)
            3 -> TransactionDetailScreen(primary as String, secondary as () -> Unit, tertiary as TransactionViewModel)
            // The only branch that passes an int field on to the screen.
            4 -> TransactionDetailsContent(primary as TransactionUiModel, changed, secondary as (String) -> Unit, tertiary as () -> Unit)
            5 -> TokenListScreen(primary as () -> Unit, secondary as (String, Int) -> Unit, tertiary as HomeViewModel)
            6 -> WelcomeScreen(primary as () -> Unit, tertiary as () -> Unit, secondary as Modifier)
            else -> ConfirmSendScreen(primary as () -> Unit, secondary as (String) -> Unit, tertiary as SendViewModel)
        }
    }
}
