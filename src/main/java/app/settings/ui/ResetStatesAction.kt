/*
 * Callback that resets four shared UI states, with the behavior chosen by mode. Mode 0 hides
 * visibleState, sets confirmedState to true, empties the input and clears the error. Every other
 * mode clears confirmation, input and error only while visibleState is already false.
 */
package app.settings.ui

import androidx.compose.runtime.MutableState

class ResetStatesAction(
    private val visibleState: MutableState<Boolean>,
    private val confirmedState: MutableState<Boolean>,
    private val inputState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> reset()
            1 -> reset()
            else -> reset()
        }
    }

    private fun reset() {
        when (mode) {
            0 -> {
                visibleState.value = false
                confirmedState.value = true
                inputState.value = ""
                errorState.value = null
            }

            1 -> {
                // While visibleState is true, nothing changes, so a still-visible dialog keeps its
                // input and error.
                if (!visibleState.value) {
                    confirmedState.value = false
                    inputState.value = ""
                    errorState.value = null
                }
            }

            else -> {
                if (!visibleState.value) {
                    confirmedState.value = false
                    inputState.value = ""
                    errorState.value = null
                }
            }
        }
    }
}
