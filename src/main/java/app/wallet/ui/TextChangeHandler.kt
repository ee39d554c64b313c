package app.wallet.ui

import androidx.compose.runtime.MutableState

/** A text field's change callback: stores the new text in state. kind tells the fields apart. */
class TextChangeHandler(private val state: MutableState<String>, private val kind: Int) : (String) -> Unit {
    override fun invoke(text: String) {
        state.value = text
    }
}
