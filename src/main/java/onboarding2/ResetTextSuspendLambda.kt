/*
 * Clears the shared text state when run from a coroutine, with no delay.
 */
package onboarding2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ResetTextSuspendLambda(private val text: MutableState<String>) {
	suspend fun CoroutineScope.invoke() {
		text.value = ""
	}
}
