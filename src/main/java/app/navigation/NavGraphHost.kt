/*
 * Builds the wallet's navigation host, choosing the start route from whether an encryption manager
 * reports an existing wallet, and hands route building to NavGraphCallback with the same
 * controller.
 */
package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.welbetra.wallet.core.security.EncryptionManager

object NavGraphHost {
    @Composable
    fun walletNavGraph(
        navController: NavHostController,
        modifier: Modifier = Modifier,
        encryptionManager: EncryptionManager? = null
    ) {
        // Picked once on first composition
        val startDestination = remember {
            // A null manager or one with no created wallet gives "welcome"; since remember has no
            // keys, passing a different manager on later compositions does not change the route.
            if (encryptionManager != null && encryptionManager.isWalletCreated()) {
                "unlock"
            } else {
                "welcome"
            }
        }

        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = modifier,
            builder = NavGraphCallback(navController)
        )
    }
}
