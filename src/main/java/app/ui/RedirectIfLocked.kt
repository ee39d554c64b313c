/*
 * Sends the user to the unlock screen when auth is required and the current route is not one of
 * the auth or onboarding screens.
 */
package app.ui

import androidx.navigation.NavHostController
import app.wallet.model.AuthState.AuthRequired
import app.wallet.model.AuthState
import kotlinx.coroutines.CoroutineScope

internal class RedirectIfLocked(
    private val state: AuthState?,
    private val navController: NavHostController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (state is AuthRequired) {
            // Without a current destination or route there is nothing to redirect from.
            val route = navController.currentDestination?.route ?: return
            // Listing unlock itself keeps the redirect from firing again once the user is already
            // there.
            if (route !in listOf("unlock", "welcome", "set_pin", "create_wallet", "import_wallet")) {
                navController.navigate("unlock", NavOptionsLambda.NAVIGATE_UNLOCK)
            }
        }
    }
}
