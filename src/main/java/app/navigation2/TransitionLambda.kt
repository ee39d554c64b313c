/*
 * Supplies the enter or exit animation for a navigation change. Kind picks between enter and exit,
 * and the navigator's isPopping flag picks between push and pop variants. Each search starts from
 * the destination being entered or left and walks NavDestinationHierarchy.hierarchy for it, taking
 * the first non-null transition that a ComposeDestination returns. If none gives one, a default
 * function passed to the constructor decides.
 */
package app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import navigation.BackStackEntry
import navigation.Destination
import navigation.NavDestinationHierarchy

class TransitionLambda(
    val transitionState: ComposableNavigator,
    val defaultEnter: (AnimatedContentTransitionScope<BackStackEntry>) -> Any?,
    val defaultExit: (AnimatedContentTransitionScope<BackStackEntry>) -> Any?,
    val kind: Int,
) : (AnimatedContentTransitionScope<BackStackEntry>) -> Any? {

    override fun invoke(scope: AnimatedContentTransitionScope<BackStackEntry>): Any? {
        return when (kind) {
            // Any kind other than 0 selects the exit lookup.
            0 -> enter(scope)
            else -> exit(scope)
        }
    }

    private fun enter(segment: AnimatedContentTransitionScope<BackStackEntry>): Any? {
        // Enter transitions are looked up from the destination being shown, so this cast throws
        // unless it is a ComposeDestination.
        val target = segment.targetState.destination as ComposeDestination
        // isPopping is read on each call, so the choice follows whether the current change is a
        // pop at the moment the animation asks.
        if (transitionState.isPopping.value) {
            val j = Destination.stability
            // The nearest destination in the hierarchy that declares a transition wins
            for (d0 in NavDestinationHierarchy.hierarchy(target)) {
                val result = if (d0 is ComposeDestination) {
                    // A destination whose callback is missing or returns null does not stop the
                    // search; the next one in the hierarchy is asked.
                    d0.popEnterTransition?.invoke(segment) as EnterTransition?
                } else {
                    if (d0 is AppColors) d0.javaClass
                    // Entries that are not a ComposeDestination never supply a transition.
                    null
                }
                if (result != null) return result
            }
            return defaultEnter(segment) as EnterTransition?
        } else {
            val j = Destination.stability
            // The nearest destination in the hierarchy that declares a transition wins
            for (d0 in NavDestinationHierarchy.hierarchy(target)) {
                val result = if (d0 is ComposeDestination) {
                    d0.enterTransition?.invoke(segment) as EnterTransition?
                } else {
                    if (d0 is AppColors) d0.javaClass
                    null
                }
                if (result != null) return result
            }
            return defaultExit(segment) as EnterTransition?
        }
    }

    private fun exit(segment: AnimatedContentTransitionScope<BackStackEntry>): Any? {
        // Exit transitions come from the destination being left, which is the initial state of the
        // animation.
        val target = segment.initialState.destination as ComposeDestination
        if (transitionState.isPopping.value) {
            val j = Destination.stability
            // The nearest destination in the hierarchy that declares a transition wins
            for (d0 in NavDestinationHierarchy.hierarchy(target)) {
                val result = if (d0 is ComposeDestination) {
                    // The cast fails with ClassCastException if the callback returns something
                    // other than an ExitTransition; null passes through.
                    d0.popExitTransition?.invoke(segment) as ExitTransition?
                } else {
                    if (d0 is AppColors) d0.javaClass
                    null
                }
                if (result != null) return result
            }
            return defaultEnter(segment) as ExitTransition?
        } else {
            val j = Destination.stability
            // The nearest destination in the hierarchy that declares a transition wins
            for (d0 in NavDestinationHierarchy.hierarchy(target)) {
                val result = if (d0 is ComposeDestination) {
                    d0.exitTransition?.invoke(segment) as ExitTransition?
                } else {
                    if (d0 is AppColors) d0.javaClass
                    null
                }
                if (result != null) return result
            }
            return defaultExit(segment) as ExitTransition?
        }
    }
}
