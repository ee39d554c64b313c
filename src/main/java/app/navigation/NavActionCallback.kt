/*
 * Function object that opens the wallet import screen; Welcome uses it as its import action.
 */
package app.navigation

import androidx.navigation.NavHostController

class NavActionCallback(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.ImportWallet.route)
    }
}
