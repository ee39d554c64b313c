/*
 * Reads the auth state once per call and navigates: Authenticated goes to "home" and SetupRequired
 * to "welcome", each popping "unlock" off the back stack; other states do nothing.
 */
package app.navigation

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import app.wallet.model.AuthState.Authenticated
import app.wallet.model.AuthState
import app.wallet.model.AuthState.SetupRequired as AuthStateWelcome

class NavStateObserver(
    private val navController: NavHostController,
    private val authState: State<AuthState>
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun observe() {
        // Observe auth state changes
        if (authState.value is Authenticated) {
            // The unchecked cast holds because NavTransitionSpec is itself a one-argument
            // function; navigate calls it with the NavOptionsBuilder, which reaches
            // navigateOptions.
            navController.navigate(
                "home",
                NavTransitionSpec.homeFromUnlockOptions as NavOptionsBuilder.() -> Unit
            )
        } else if (authState.value is AuthStateWelcome) {
            navController.navigate(
                "welcome",
                NavTransitionSpec.welcomeFromUnlockOptions as NavOptionsBuilder.() -> Unit
            )
        }
    }
}
