/*
 * Gives each navigation option block its own instance tagged with a kind number, so one invoke
 * dispatches by kind to popUpTo setup, navigation setup or an int passthrough; the companion holds
 * the seven shared instances cast to their typed lambda shapes.
 */
package app.ui

import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

/**
 * Shared navigation option blocks: kinds 0, 4 and 5 configure a popUpTo, kinds 1 and 6 configure a
 * navigation, kinds 2 and 3 return the given int unchanged.
 */
internal class NavOptionsLambda(private val kind: Int) : (Any?) -> Any {

    /**
     * The argument must have the type its kind expects, otherwise the cast throws; for example,
     * passing a NavOptionsBuilder to kind 0 fails.
     */
    override fun invoke(value: Any?): Any {
        return when (kind) {
            0, 4, 5 -> configurePopUpTo(value as PopUpToBuilder)
            // A non-number argument throws here.
            2, 3 -> (value as Number).toInt()
            else -> applyNavigate(value as NavOptionsBuilder)
        }
    }

    /**
     * Only kind 1 gets the unlock setup; kind 6 and any other kind outside 0 to 5 get the home
     * setup.
     */
    fun applyNavigate(builder: NavOptionsBuilder) {
        when (kind) {
            1 -> {
                // Pops back to destination id 0 but keeps it on the stack, and single top avoids
                // stacking a second copy of the target.
                builder.popUpTo(0, POP_UP_TO_EXCLUSIVE)
                builder.launchSingleTop = true
            }
            else -> {
                // Pops to home while saving the popped entries' state, and restoreState brings
                // back state saved earlier for the target.
                builder.popUpTo("home", POP_UP_TO_SAVE_STATE)
                builder.launchSingleTop = true
                builder.restoreState = true
            }
        }
    }

    fun configurePopUpTo(builder: PopUpToBuilder) {
        when (kind) {
            0 -> builder.inclusive = false
            4 -> builder.inclusive = true
            else -> builder.saveState = true
        }
    }

    @Suppress("UNCHECKED_CAST")
    companion object {
        /**
         * The casts are unchecked, so each instance works only with the receiver type its kind
         * expects.
         */
        val POP_UP_TO_EXCLUSIVE = NavOptionsLambda(0) as PopUpToBuilder.() -> Unit
        val NAVIGATE_UNLOCK = NavOptionsLambda(1) as NavOptionsBuilder.() -> Unit
        val INT_IDENTITY = NavOptionsLambda(2) as (Int) -> Int
        val INT_PASSTHROUGH = NavOptionsLambda(3) as (Int) -> Int
        val POP_UP_TO_INCLUSIVE = NavOptionsLambda(4) as PopUpToBuilder.() -> Unit
        val POP_UP_TO_SAVE_STATE = NavOptionsLambda(5) as PopUpToBuilder.() -> Unit
        val NAVIGATE_HOME = NavOptionsLambda(6) as NavOptionsBuilder.() -> Unit
    }
}
