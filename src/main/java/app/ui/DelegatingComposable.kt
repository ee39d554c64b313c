/*
 * One class stands in for several composable calls. The constructor stores four untyped arguments
 * and three integers, and invoke() uses compositionCount to pick the screen or component to call,
 * casting the stored arguments to that target's parameter types. The suppressions let this file
 * reach Compose members it could not otherwise see and compile the unchecked generic casts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.send.PremiumIconButton
import app.wallet.ui.TransactionListScreen
import com.welbetra.wallet.core.security.EncryptionManager
import com.welbetra.wallet.core.security.SessionManager
import com.welbetra.wallet.presentation.viewmodel.AuthViewModel
import com.welbetra.wallet.presentation.viewmodel.TransactionViewModel
import onboarding2.BackupScreen
import onboarding2.BiometricBenefitItem

// Restart lambda: re-invokes one of several composables with its captured arguments.
class DelegatingComposable(
    val delegate1: Any?,
    val delegate2: Any?,
    val delegate3: Any?,
    val delegate4: Any?,
    val factor: Int,
    val counter: Int,
    val compositionCount: Int
) {

    /**
     * Takes the first two arguments in swapped order: the second, a Function0, is stored as
     * delegate1. Kotlin picks this overload over the primary one when the second argument is a
     * Function0 and the third a Function.
     */
    constructor(
        delegate2: Any?,
        delegate1: Function0<*>,
        delegate3: Function<*>,
        delegate4: Any?,
        factor: Int,
        counter: Int,
        compositionCount: Int
    ) : this(delegate1, delegate2, delegate3, delegate4, factor, counter, compositionCount)

    @Composable
    operator fun invoke() {
        // Each branch casts the delegates to its target's types, so an object must be built with
        // the values its index expects. A wrong type, or null cast to a non-null type, throws at
        // call time. Any value other than 0 to 3 falls to PremiumIconButton.
        when (compositionCount) {
            // ORing 1 into factor sets the lowest changed bit, which Compose reads as "force", so
            // the restarted call runs instead of skipping. The counter is passed through
            // unchanged.
            0 -> WalletScreens.WalletApp(
                 delegate1 as Function0<Unit>,
                 delegate2 as EncryptionManager?,
                 delegate3 as AuthViewModel?,
                 delegate4 as SessionManager?,
                 currentComposer,
                updateChangedFlags(this.factor or 1),
                 counter
            )

            1 -> TransactionListScreen(
                 walletType = delegate2 as String?,
                 onBack = delegate1 as Function0<Unit>,
                 onTransactionClick = delegate3 as Function1<String, Unit>,
                 viewModel = delegate4 as TransactionViewModel,
            )

            2 -> BackupScreen(
                 mnemonicWords = delegate2 as List<String>,
                 onContinue = delegate1 as Function0<Unit>,
                 onBackClick = delegate3 as Function0<Unit>,
                 modifier = delegate4 as Modifier,
            )

            3 -> BiometricBenefitItem(
                 icon = delegate1 as ImageVector,
                 title = delegate2 as String,
                 description = delegate3 as String,
                 modifier = delegate4 as Modifier,
            )

            else -> PremiumIconButton(
                 onClick = delegate1 as Function0<Unit>,
                 iconColor = delegate2 as Color,
                 backgroundColors = delegate3 as List<Color>,
                 icon = delegate4 as @Composable () -> Unit,
            )
        }
    }

}
