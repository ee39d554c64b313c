/*
 * Produces a fresh initial value on each call, chosen by kind: Unit for 0, otherwise a new
 * MutableState.
 */
package app.ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Factory for initial state values; kind 0 is a no-op action.
 */
internal class StateFactory(private val kind: Int) : () -> Any {

    /**
     * These factories are shared, but every call still returns a new state, so no two holders
     * share one.
     */
    companion object {

        val noOpAction = StateFactory(0)

        val falseFlagOne = StateFactory(1)

        val falseFlagTwo = StateFactory(2)

        val falseFlagThree = StateFactory(3)

        val emptyStringState = StateFactory(4)

        val valueDescState = StateFactory(5)

    }

    override fun invoke(): Any {

        return when (kind) {

            0 -> Unit

            else -> createState()

        }
    }

    /**
     * Kinds 1 to 3 start false, 4 starts empty, and any other kind starts at VALUE_DESC.
     */
    private fun createState(): MutableState<out Any?> =
        when (kind) {

            1, 2, 3 -> mutableStateOf(false)

            4 -> mutableStateOf("")

            else -> mutableStateOf(SortOption.VALUE_DESC)
        }
}
