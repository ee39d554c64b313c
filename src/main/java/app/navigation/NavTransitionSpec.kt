/*
 * Bundles navigation animations, slide offsets, navigate and popUpTo options and argument types
 * into one function class whose integer index picks the behaviour. Because it implements (Any?) ->
 * Any?, an instance can be cast to the lambda type Compose Navigation expects: an enter or exit
 * spec, an (Int) -> Int offset or a builder block. invoke routes by index to enterTransition,
 * exitTransition, the offset overload, popUpToOptions, navigateOptions or the argument type
 * setter. Transitions take their offsets from other instances, and navigate options take their
 * popUpTo blocks from others, so paired indices must stay in step.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder

/**
 * Navigation transitions, slide offsets and navigate/popUpTo/navArgument options,
 * selected by [index].
 */
typealias EnterSpec = AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?
typealias ExitSpec = AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?

class NavTransitionSpec(private val index: Int) : (Any?) -> Any? {

    // Each instance holds only its index, so these shared objects carry no state between uses.
    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmField val fadeEnter = NavTransitionSpec(2)
        @JvmField val fadeExit = NavTransitionSpec(3)
        @JvmField val scaleEnter = NavTransitionSpec(4)
        /**
         * Each ...Offset field feeds the slide transition one index above it; for example, 6 gives
         * the starting offset of 7.
         */
        @JvmField val slideUpEnterOffset = NavTransitionSpec(6)
        @JvmField val slideUpEnter = NavTransitionSpec(7)
        @JvmField val popEnterOffset = NavTransitionSpec(8)
        @JvmField val popEnter = NavTransitionSpec(9)
        @JvmField val slideEnterOffset = NavTransitionSpec(10)
        @JvmField val slideEnter = NavTransitionSpec(11)
        @JvmField val slideDownExitOffset = NavTransitionSpec(12)
        @JvmField val slideDownExit = NavTransitionSpec(13)
        @JvmField val slideExitOffset = NavTransitionSpec(14)
        @JvmField val slideExit = NavTransitionSpec(15)
        @JvmField val popExitOffset = NavTransitionSpec(16)
        @JvmField val popExit = NavTransitionSpec(17)
        /**
         * Options and popUpTo come in pairs: each odd-index options instance applies the popUpTo
         * block one index below it, so 19 uses 18.
         */
        @JvmField val homeFromUnlockPopUp = NavTransitionSpec(18)
        @JvmField val homeFromUnlockOptions = NavTransitionSpec(19)
        @JvmField val welcomeFromUnlockPopUp = NavTransitionSpec(20)
        @JvmField val welcomeFromUnlockOptions = NavTransitionSpec(21)
        @JvmField val saveHomePopUp = NavTransitionSpec(22)
        @JvmField val saveHomeOptions = NavTransitionSpec(23)
        @JvmField val saveHomePopUpSecond = NavTransitionSpec(24)
        @JvmField val saveHomeOptionsSecond = NavTransitionSpec(25)
        /**
         * These are navArgument blocks that set the argument's type to string or to resource
         * reference.
         */
        @JvmField val firstArgumentType = NavTransitionSpec(26)
        @JvmField val secondArgumentType = NavTransitionSpec(27)
        @JvmField val saveHomePopUpThird = NavTransitionSpec(28)
        @JvmField val saveHomeOptionsThird = NavTransitionSpec(29)

        // The graph's names for its transitions (NavGraphCallback): forward screens enter from
        // the end while the one below slides towards the start, back reverses them; 1 and 5 are
        // the scale pair of the result screen and the top-level screens.
        @JvmField val slideInFromStart: EnterSpec = popEnter as EnterSpec
        @JvmField val slideInFromEnd: EnterSpec = slideEnter as EnterSpec
        @JvmField val slideInFromTop: EnterSpec = slideUpEnter as EnterSpec
        @JvmField val popEnterSlide: EnterSpec = popEnter as EnterSpec
        /**
         * Indices 1 and 5 have no field of their own, so new instances are built here.
         */
        @JvmField val enterSendResult: EnterSpec = NavTransitionSpec(1) as EnterSpec
        @JvmField val exitScaleSmall: ExitSpec = NavTransitionSpec(5) as ExitSpec
        @JvmField val exitFadeLinear: ExitSpec = fadeExit as ExitSpec
        @JvmField val exitSlideToEnd: ExitSpec = slideExit as ExitSpec
        @JvmField val popExitSlide: ExitSpec = popExit as ExitSpec
    }

    // Slide offset for the given full size
    fun invoke(size: Int): Int = when (index) {
        // -size/4 truncates toward zero, so indices 8 and 14 shift the screen a quarter of the
        // size to the left; a width of 1080 gives -270. Indices 6, 10, 12 and 16 return the full
        // size, placing the screen fully off the bottom or right edge.
        8, 14 -> -size / 4
        else -> size
    }

    // Each index group must match how its instance is cast: transition indices expect a transition
    // scope, offset indices a Number and 18 to 28 a builder. Any other type throws
    // ClassCastException. Unlisted indices such as 19, 21, 23, 25 and 29 reach navigateOptions and
    // return Unit.
    override fun invoke(p1: Any?): Any? = when (index) {
        0, 3, 5, 13, 15, 17 -> exitTransition(p1 as AnimatedContentTransitionScope<*>)
        1, 2, 4, 7, 9, 11 -> enterTransition(p1 as AnimatedContentTransitionScope<*>)
        // When the instance is used as an (Int) -> Int, the size arrives boxed through this
        // override and is unboxed into the Int overload.
        6, 8, 10, 12, 14, 16 -> invoke((p1 as Number).toInt())
        18, 20, 22, 24, 28 -> popUpToOptions(p1 as PopUpToBuilder)
        // The branch returns Unit so the result fits the NavArgumentBuilder.() -> Unit block this
        // instance is cast to.
        26 -> {
            (p1 as NavArgumentBuilder).type = NavType.StringType
            Unit
        }
        27 -> {
            (p1 as NavArgumentBuilder).type = NavType.ReferenceType
            Unit
        }
        else -> navigateOptions(p1 as NavOptionsBuilder)
    }

    // The scope is not read; only the index picks the transition. Of the indices routed here, only
    // 11 reaches the else branch.
    @Suppress("UNCHECKED_CAST")
    fun enterTransition(scope: AnimatedContentTransitionScope<*>): EnterTransition = when (index) {
        // The screen starts at 85% size and grows over 400 ms while fading in over 300 ms; + runs
        // both at once.
        1 ->
            // Scale up + fade
            scaleIn(
                animationSpec = tween(
                    durationMillis = 400,
                    easing = FastOutSlowInEasing
                ),
                initialScale = 0.85f
            ) + fadeIn(animationSpec = tween(durationMillis = 300))

        2 ->
            fadeIn(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = LinearOutSlowInEasing
                )
            )

        4 ->
            // Scale up + fade
            scaleIn(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                initialScale = 0.92f
            ) + fadeIn(animationSpec = tween(durationMillis = 200))

        // Index 6 returns the full height, so the screen starts one height below its place and
        // rises into it.
        7 ->
            // Slide in from the bottom with fade
            slideInVertically(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                initialOffsetY = slideUpEnterOffset as (Int) -> Int
            ) + fadeIn(animationSpec = tween(durationMillis = 200))

        // Index 8 starts the screen only a quarter width to the left, for example -270 px on a
        // 1080 px width.
        9 ->
            // Slide in from the left (going back)
            slideInHorizontally(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                initialOffsetX = popEnterOffset as (Int) -> Int
            ) + fadeIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing))

        else ->
            // Slide in from the right with fade
            slideInHorizontally(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                initialOffsetX = slideEnterOffset as (Int) -> Int
            ) + fadeIn(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing))
    }

    // Of the indices routed here, only 17 reaches the else branch; the scope is not read.
    @Suppress("UNCHECKED_CAST")
    fun exitTransition(scope: AnimatedContentTransitionScope<*>): ExitTransition = when (index) {
        0 ->
            // Scale down + fade
            scaleOut(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                targetScale = 0.85f
            ) + fadeOut(animationSpec = tween(durationMillis = 200))

        3 ->
            fadeOut(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = LinearOutSlowInEasing
                )
            )

        5 ->
            // Scale down + fade
            scaleOut(
                animationSpec = tween(
                    durationMillis = 200,
                    easing = FastOutSlowInEasing
                ),
                targetScale = 0.92f
            ) + fadeOut(animationSpec = tween(durationMillis = 200))

        // Index 12 returns the full height, so the screen ends completely below the visible area.
        13 ->
            // Slide out to the bottom with fade
            slideOutVertically(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                targetOffsetY = slideDownExitOffset as (Int) -> Int
            ) + fadeOut(animationSpec = tween(durationMillis = 200))

        // Index 14 moves the leaving screen only a quarter width to the left while it fades out
        // over 200 ms.
        15 ->
            // Slide out to the left with fade
            slideOutHorizontally(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                targetOffsetX = slideExitOffset as (Int) -> Int
            ) + fadeOut(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing))

        else ->
            // Slide out to the right (going back)
            slideOutHorizontally(
                animationSpec = tween(
                    durationMillis = 300,
                    easing = FastOutSlowInEasing
                ),
                targetOffsetX = popExitOffset as (Int) -> Int
            ) + fadeOut(animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing))
    }

    // The else branch serves 29 and any other unlisted index that reaches here, always popping to
    // "home" with index 28.
    @Suppress("UNCHECKED_CAST")
    fun navigateOptions(navOptions: NavOptionsBuilder) {
        when (index) {
            // With 18 the pop is inclusive, so "unlock" itself leaves the back stack and Back
            // cannot return to it.
            19 -> navOptions.popUpTo("unlock", homeFromUnlockPopUp as PopUpToBuilder.() -> Unit)
            21 -> navOptions.popUpTo("unlock", welcomeFromUnlockPopUp as PopUpToBuilder.() -> Unit)
            // The three "home" branches differ only in which popUpTo instance they pass, and 22,
            // 24 and 28 all save state, so they act alike: no duplicate of a destination already
            // on top, and its saved state is restored.
            23 -> {
                navOptions.popUpTo("home", saveHomePopUp as PopUpToBuilder.() -> Unit)
                navOptions.launchSingleTop = true
                navOptions.restoreState = true
            }
            25 -> {
                navOptions.popUpTo("home", saveHomePopUpSecond as PopUpToBuilder.() -> Unit)
                navOptions.launchSingleTop = true
                navOptions.restoreState = true
            }
            else -> {
                navOptions.popUpTo("home", saveHomePopUpThird as PopUpToBuilder.() -> Unit)
                navOptions.launchSingleTop = true
                navOptions.restoreState = true
            }
        }
    }

    // Only 18 and 20 make the pop inclusive. Every other index, in practice 22, 24 and 28, saves
    // the popped entries' state so restoreState can bring it back.
    fun popUpToOptions(popUpToBuilder: PopUpToBuilder) {
        when (index) {
            18, 20 -> popUpToBuilder.inclusive = true
            else -> popUpToBuilder.saveState = true
        }
    }
}
