package app.ui.send

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Creates a text state holding an empty string. */
internal class EmptyStringStateFactory : () -> MutableState<String> {
  /**
   * Each call returns a new state, so holders never share text.
   */
  override fun invoke(): MutableState<String> = mutableStateOf("")
}
