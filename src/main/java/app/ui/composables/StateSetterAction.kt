/*
 * Action that writes its fixed Int value into the given state each time it is invoked.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState

class StateSetterAction(private val value: Int, private val state: MutableState<Int>) {
    operator fun invoke() { state.value = value }
}
