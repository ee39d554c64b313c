package onboarding2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Submits the PIN shortly after the sixth digit has been entered.
suspend fun pinAutoSubmitEffect(pinState: MutableState<String>, onSubmit: (String) -> Unit) {
  if (pinState.value.length == 6) {
      delay(100L)
      // Reads the state again after the delay rather than reusing the checked value.
      onSubmit(pinState.value)
    }
}
