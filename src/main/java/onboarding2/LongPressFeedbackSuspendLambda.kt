/*
 * Runs a timed highlight with haptic feedback. When message is set, it turns highlighted on, fires
 * a long-press vibration, clears text after 300 ms and ends the highlight 1500 ms later, about 1.8
 * s in all.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class LongPressFeedbackSuspendLambda(
	private val message: String?,
	private val feedback: HapticFeedback,
	private val highlighted: MutableState<Boolean>,
	private val text: MutableState<String>,
) {
	suspend fun CoroutineScope.invoke() {
		// A null message returns at once, leaving both text and highlight untouched.
		if (message == null) {
			return
		}
		highlighted.value = true
		feedback.performHapticFeedback(HapticFeedbackType.LongPress)
		delay(300L)
		// Clear the text shortly after the feedback starts, then end the highlight.
		text.value = ""
		delay(1500L)
		highlighted.value = false
	}
}
