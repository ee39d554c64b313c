/*
 * Each call creates a new, independent Compose text state that starts empty.
 */
package app.ui.receive

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data object SearchQueryStateFactory : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
