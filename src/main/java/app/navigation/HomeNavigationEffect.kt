/*
 * Suspend block for a launched effect: when the wallet state is a SuccessState, it opens Home and
 * pops up to and including Welcome, so back from Home cannot reach onboarding; any other state
 * changes nothing.
 */
package app.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import app.viewmodel.coroutines.SuccessState
import app.viewmodel.coroutines.UiState as WalletUiState

class HomeNavigationEffect(
    private val navController: NavHostController,
    private val walletState: State<WalletUiState>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (walletState.value is SuccessState) {
            navController.navigate(Screen.Home.route) {
                popUpTo(Screen.Welcome.route) { inclusive = true }
            }
        }
    }
}
