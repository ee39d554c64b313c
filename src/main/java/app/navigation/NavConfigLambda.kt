/*
 * Supplies the configuration blocks that the Navigation builder DSLs accept, as single-argument
 * callbacks exposed through shared companion instances. invoke uses kind to cast its argument to a
 * PopUpToBuilder, NavOptionsBuilder or NavArgumentBuilder, then hands it to the matching define
 * method. That method switches on kind again to choose the settings. Navigation-option kinds refer
 * to pop-up instances in the same companion, so navigate(route, navigateSend) runs kind 4 and then
 * kind 3. A define method's else branch covers whichever kinds invoke sends there that have no
 * explicit branch.
 */
package app.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

// One class serves every navigation option block; kind selects which one.
class NavConfigLambda(val kind: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {

    /**
     * Kind 0 keeps the saved state of the popped entries. Every other pop-up kind (3, 7, 10, 14,
     * 16, 18, 20) also pops the target destination itself.
     */
    fun definePopUpTo(popUpTo: PopUpToBuilder) {
        when (kind) {
            0 -> popUpTo.saveState = true
            else -> popUpTo.inclusive = true
        }
    }

    fun defineNavigation(options: NavOptionsBuilder) {
        when (kind) {
            1 -> {
                // Pops to home while saving state through kind 0. launchSingleTop reuses an
                // existing top copy, and restoreState brings back any state saved earlier for the
                // destination.
                options.popUpTo("home", popUpToRoot)
                options.launchSingleTop = true
                options.restoreState = true
            }
            4 -> options.popUpTo("send", popUpToSend)
            8 -> options.popUpTo("home", popUpToHome)
            9 -> options.popUpTo("home", popUpToRoot)
            // Pops to destination id 0 rather than to a route string, inclusively, because kind 10
            // falls to the inclusive branch.
            11 -> options.popUpTo(0, navigateZeroArg)
            15 -> options.popUpTo("create_wallet", popUpToCreateWallet)
            17 -> options.popUpTo("welcome", popUpToWelcome)
            // Kinds 17, 19 and 21 (the else branch) all pop to welcome inclusively, each through
            // its own pop-up instance.
            19 -> options.popUpTo("welcome", popUpToWelcomeW)
            else -> options.popUpTo("welcome", popUpToWelcomeY)
        }
    }

    fun defineNavArgument(argument: NavArgumentBuilder) {
        when (kind) {
            // Kind 2 is the only argument block with a default, so its argument can be left out of
            // the route and then reads as SEND.
            2 -> {
                argument.type = NavType.StringType
                argument.defaultValue = "SEND"
            }
            5 -> argument.type = NavType.StringType
            // Kind 6 is the only boolean argument. Kinds 5, 12 and 13 are all string typed, with
            // kind 13 reaching that type through the else branch.
            6 -> argument.type = NavType.BoolType
            12 -> argument.type = NavType.StringType
            else -> argument.type = NavType.StringType
        }
    }

    /**
     * A value whose builder type does not match its kind throws ClassCastException at the cast,
     * before any setting is applied.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> definePopUpTo(value as PopUpToBuilder)
            1 -> defineNavigation(value as NavOptionsBuilder)
            2 -> defineNavArgument(value as NavArgumentBuilder)
            3 -> definePopUpTo(value as PopUpToBuilder)
            4 -> defineNavigation(value as NavOptionsBuilder)
            5 -> defineNavArgument(value as NavArgumentBuilder)
            6 -> defineNavArgument(value as NavArgumentBuilder)
            7 -> definePopUpTo(value as PopUpToBuilder)
            8 -> defineNavigation(value as NavOptionsBuilder)
            9 -> defineNavigation(value as NavOptionsBuilder)
            10 -> definePopUpTo(value as PopUpToBuilder)
            11 -> defineNavigation(value as NavOptionsBuilder)
            12 -> defineNavArgument(value as NavArgumentBuilder)
            13 -> defineNavArgument(value as NavArgumentBuilder)
            14 -> definePopUpTo(value as PopUpToBuilder)
            15 -> defineNavigation(value as NavOptionsBuilder)
            16 -> definePopUpTo(value as PopUpToBuilder)
            17 -> defineNavigation(value as NavOptionsBuilder)
            18 -> definePopUpTo(value as PopUpToBuilder)
            19 -> defineNavigation(value as NavOptionsBuilder)
            20 -> definePopUpTo(value as PopUpToBuilder)
            else -> defineNavigation(value as NavOptionsBuilder)
        }
    }

    companion object {
        @JvmField val popUpToRoot = NavConfigLambda(0)
        @JvmField val navigateHome = NavConfigLambda(1)
        @JvmField val sendArgument = NavConfigLambda(2)
        @JvmField val popUpToSend = NavConfigLambda(3)
        @JvmField val navigateSend = NavConfigLambda(4)
        @JvmField val argumentDefault = NavConfigLambda(5)
        @JvmField val tokenArgument = NavConfigLambda(6)
        @JvmField val popUpToHome = NavConfigLambda(7)
        @JvmField val navigateHomeAlt = NavConfigLambda(8)
        @JvmField val navigateHomeRoot = NavConfigLambda(9)
        @JvmField val navigateZeroArg = NavConfigLambda(10)
        @JvmField val navigateDefaultArg = NavConfigLambda(11)
        @JvmField val argumentTwelve = NavConfigLambda(12)
        @JvmField val argumentThirteen = NavConfigLambda(13)
        @JvmField val popUpToCreateWallet = NavConfigLambda(14)
        @JvmField val navigateCreateWallet = NavConfigLambda(15)
        @JvmField val popUpToWelcome = NavConfigLambda(16)
        @JvmField val navigateWelcomeV = NavConfigLambda(17)
        @JvmField val popUpToWelcomeW = NavConfigLambda(18)
        @JvmField val navigateWelcomeX = NavConfigLambda(19)
        @JvmField val popUpToWelcomeY = NavConfigLambda(20)
        @JvmField val navigateWelcomeZ = NavConfigLambda(21)
    }
}
