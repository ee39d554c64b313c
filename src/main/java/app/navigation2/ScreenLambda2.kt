/*
 * Serves two roles. Called with a private key and network, it stores them in the onboarding view
 * model and navigates to the "set_pin" route. Called as a composable, it renders one of several
 * screen pieces chosen by kind. The owner and data slots are cast per kind, so a mismatch throws
 * ClassCastException when invoked. The secondary constructor builds the kind that draws a back
 * stack entry's destination inside an animation scope.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.RootLambda
import app.ui.composables.ComposableContents
import app.wallet.ui.ResetAndInvokeAction
import com.welbetra.wallet.domain.model.Network
import com.welbetra.wallet.presentation.viewmodel.OnboardingViewModel
import com.welbetra.wallet.presentation.viewmodel.SendViewModel
import navigation.AppNavigationState
import navigation.BackStackEntry
import navigation.NavigationController
import routes.NavigationRoutes
import onboarding2.OptionSelectHandler
import app.ui.send.SendInputHandler
import app.ui.send.SendScreenKt
import theme.AppShapes
import theme.AppTypography
import app.viewmodel.coroutines.SendState

class ScreenLambda2(
    val kind: Int,
    val owner: Any?,
    val data: Any?,
) : (String, Network) -> Unit {

    constructor(entry: BackStackEntry, scope: AnimatedContentScope) : this(1, scope, entry)

    /**
     * Ignores kind; owner must be an OnboardingViewModel and data an AppNavigationState.
     */
    override operator fun invoke(privateKey: String, network: Network) {
        val viewModel = owner as OnboardingViewModel
        // Both fields are set before navigating, so the view model holds the key and network by
        // the time navigation starts.
        viewModel.pastedText = privateKey
        viewModel.selectedNetwork = network
        val state = data as AppNavigationState
        // Marks the next screen as reached through a private key import
        state.backStack.lastOrNull()?.savedStateHandle?.set("is_private_key_import", true)
        val marker = NavigationRoutes.stability
        NavigationController.navigateWithDefaults(
            state,
            "set_pin",
            null,
            6,
        )
    }

    @Composable
    operator fun invoke() {
        // Kind 2 has no branch and falls through to the theme wrapper in else.
        when (kind) {
            0 -> {
                val entry = data as BackStackEntry
                (owner as ButtonIconContent).content(entry)
            }
            1 -> {
                val entry = data as BackStackEntry
                // Throws ClassCastException unless the entry's destination is a
                // ComposeDestination.
                val composable = entry.destination as ComposeDestination
                val scope = owner as AnimatedContentScope
                composable.content(scope, entry)
            }
            3 -> {
                val onClick = owner as () -> Unit
                val isLoading = data as MutableState<Boolean>
                // Only onClick is a key: a new action is built when onClick changes, while a
                // different isLoading alone keeps the one captured earlier.
                val onConfirm = remember(onClick) { ResetAndInvokeAction(onClick, isLoading, 1) }
                Button(
                    onClick = onConfirm,
                    content = ComposableContents.addNetworkButton,
                )
            }
            4 -> {
                val onBack = owner as () -> Unit
                val onMenuClick = data as () -> Unit
                SendScreenKt.PremiumSendTopBar(onBack, onMenuClick)
            }
            5 -> {
                val selectedToken = data as State<SendState>
                val items = SendScreenKt.tokenItems
                val token = selectedToken.value.selectedToken
                val onTokenSelect = owner as (String) -> Unit
                // Remembered per onTokenSelect, so the select handler survives recomposition while
                // the same callback is passed in.
                val onSelect = remember(onTokenSelect) { OptionSelectHandler(onTokenSelect, 2) }
                SendScreenKt.PremiumTokenSelector(token, onSelect)
            }
            6 -> {
                val state = owner as State<SendState>
                val items = SendScreenKt.tokenItems
                val viewModel = data as SendViewModel
                // Each field reads state.value, so any change to the send state recomposes this
                // input.
                SendScreenKt.PremiumAmountInput(
                    amount = state.value.amount,
                    onAmountChange = SendInputHandler(viewModel, 1),
                    selectedToken = state.value.selectedToken,
                    amountUsd = state.value.amountUsd,
                    amountError = state.value.amountError,
                    onClearError = RootLambda(viewModel, 15),
                )
            }
            else -> {
                val colorScheme = owner as ColorScheme
                val typography = AppTypography.typography
                val shapes = AppShapes.shapes
                // Wraps the content lambda held in data with the given color scheme and the app's
                // shared typography and shapes.
                MaterialTheme(
                    colorScheme = colorScheme,
                    shapes = shapes,
                    typography = typography,
                    content = data as @Composable () -> Unit,
                )
            }
        }
    }
}
