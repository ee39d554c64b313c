/*
 * Turns an integer route index into a single navigation call on a NavHostController, wrapped as a
 * no-argument callback to invoke later. Each invocation either pops back with navigateUp or
 * navigates to a fixed route string, sometimes with options from NavConfigLambda or
 * NavTransitionSpec.
 */
package app.navigation2

import androidx.navigation.NavHostController
import app.navigation.NavConfigLambda
import app.navigation.NavTransitionSpec

/**
 * The route index is fixed at construction, so each instance always performs the same navigation.
 */
class NavRouteAction(
    val navHost : NavHostController,
    val routeIndex : Int
): () -> Unit {
    override fun invoke() {
        // Several indexes share a route but pass different option sets; for example, 3 and 7 both
        // open "receive", one with NavConfigLambda options and one with NavTransitionSpec options.
        // Any index outside 0 to 28 falls to the else branch and pops back.
        when(routeIndex) {
            0 ->
                navHost.navigateUp()
            1 ->
                navHost.navigate("token_list")
            2 ->
                navHost.navigate("send", NavConfigLambda.sendOptions)
            3 ->
                navHost.navigate("receive", NavConfigLambda.receiveOptions)
            4 ->
                navHost.navigateUp()
            5 ->
                navHost.navigateUp()
            6 ->
                navHost.navigate("send", NavConfigLambda.secondSendOptions)
            7 ->
                navHost.navigate("receive", NavTransitionSpec.receiveOptions)
            8 ->
                navHost.navigateUp()
            9 ->
                navHost.navigate("confirm_send")
            10 ->
                navHost.navigate("qr_scanner")
            11 ->
                navHost.navigateUp()
            12 ->
                navHost.navigateUp()
            13 ->
                navHost.navigateUp()
            14 ->
                navHost.navigateUp()
            15 ->
                navHost.navigate("home", NavTransitionSpec.homeOptions)
            16 ->
                navHost.navigate("send", NavTransitionSpec.sendOptions)
            17 ->
                navHost.navigateUp()
            18 ->
                navHost.navigate("select_network")
            19 ->
                navHost.navigateUp()
            20 ->
                navHost.navigateUp()
            21 ->
                navHost.navigate("security")
            22 ->
                navHost.navigate("networks")
            23 ->
                navHost.navigate("about")
            24 ->
                navHost.navigate("welcome", NavTransitionSpec.welcomeOptions)
            25 ->
                navHost.navigateUp()
            26 ->
                navHost.navigateUp()
            27 ->
                navHost.navigate("add_network")
            28 ->
                navHost.navigateUp()
            else ->
                navHost.navigateUp()
        }
    }
}
