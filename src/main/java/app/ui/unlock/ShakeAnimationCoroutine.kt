/*
 * When the unlock state carries an error, this sets isShaking, vibrates, shakes the offset, clears
 * the PIN input, and later resets isShaking and calls onFinished. With no error it returns at
 * once.
 */
package app.ui.unlock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.viewmodel.coroutines.UnlockUiState
import kotlinx.coroutines.delay

suspend fun shakeAnimationCoroutine(
    uiState: UnlockUiState,
    hapticFeedback: HapticFeedback,
    shakeOffset: Animatable<Float, AnimationVector1D>,
    onFinished: () -> Unit,
    isShaking: MutableState<Boolean>,
    pinInput: MutableState<String>,
) {
    if (uiState.error != null) {
        isShaking.value = true
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        val shakeDuration = 50
        // Four 50 ms swings to 15, -15, 15 and -15, plus the final 50 ms return to 0, take about
        // 250 ms.
        repeat(4) {
            val target = if (it % 2 == 0) 15f else -15f
            shakeOffset.animateTo(target, androidx.compose.animation.core.tween(shakeDuration))
        }
        shakeOffset.animateTo(0f, androidx.compose.animation.core.tween(50))
        delay(200L)
        pinInput.value = ""
        // isShaking stays true for 2 s after the PIN is cleared, and onFinished runs only after it
        // drops.
        delay(2000L)
        isShaking.value = false
        onFinished.invoke()
    }
}
