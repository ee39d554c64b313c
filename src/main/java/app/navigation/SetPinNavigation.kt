/*
 * Suspend block that opens SetPin; launchSingleTop keeps a repeat run from stacking a second copy
 * when SetPin is already on top.
 */
package app.navigation

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

class SetPinNavigation(private val navController: NavHostController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        navController.navigate(Screen.SetPin.route) {
            launchSingleTop = true
        }
    }
}
