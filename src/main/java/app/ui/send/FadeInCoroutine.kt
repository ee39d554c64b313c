/*
 * Suspends while progress animates from its current value to 1 over 500 ms with fast-out-slow-in
 * easing, and stops if the coroutine is cancelled.
 */
package app.ui.send

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal class FadeInCoroutine(private val progress: androidx.compose.animation.core.Animatable<Float, androidx.compose.animation.core.AnimationVector1D>) {
    suspend operator fun invoke() {
        progress.animateTo(1f, tween(500, easing = FastOutSlowInEasing))
    }
}
