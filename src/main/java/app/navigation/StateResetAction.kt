/*
 * Wraps one MutableState so a no-argument callback can either write a fixed value into it or flip
 * it as a Boolean. Each id maps to one write; ids 1, 3, 4 and 12 toggle, and the rest assign a
 * constant such as an enum, a Boolean, an empty string or null.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import app.wallet.ui.ActivityFilter
import app.ui.composables.SortOption
import onboarding2.ImportMode
import onboarding2.ImportStep

// One shared handler for many small state updates; actionId selects the update
class StateResetAction(
    val state: MutableState<Any?>,
    val actionId: Int
) : () -> Unit {
    /**
     * Just delegates, so callers can equally call resetState directly.
     */
    override fun invoke() {
        resetState()
    }

    fun resetState() {
        when (actionId) {
            0 -> state.value = ImportStep.INITIAL
            // Toggles cast the current value to Boolean, so a null or non-Boolean value in the
            // state throws here.
            1 -> { val currentState = state.value as Boolean; state.value = !currentState }
            2 -> { state.value = ActivityFilter.ALL }
            3 -> { val currentState = state.value as Boolean; state.value = !currentState }
            4 -> { val currentState = state.value as Boolean; state.value = !currentState }
            5 -> state.value = true
            6 -> state.value = false
            7 -> state.value = true
            8 -> state.value = ""
            9 -> state.value = SortOption.VALUE_DESC
            10 -> state.value = false
            // The only id that writes null into the state.
            11 -> state.value = null
            12 -> { val currentState = state.value as Boolean; state.value = !currentState }
            13 -> state.value = true
            14 -> state.value = ImportMode.MNEMONIC
            15 -> state.value = ImportMode.PRIVATE_KEY
            16 -> state.value = true
            17 -> state.value = true
            18 -> state.value = false
            19 -> state.value = false
            20 -> state.value = ""
            21 -> state.value = true
            22 -> state.value = ""
            23 -> state.value = ""
            24 -> state.value = true
            25 -> state.value = false
            26 -> state.value = true
            // Id 27, like any id not listed, negatives included, sets the state to true through
            // the same write the else branch does.
            27 -> state.value = true
            else -> state.value = true
        }
    }
}
