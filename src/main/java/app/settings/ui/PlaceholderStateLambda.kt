/*
 * Acts as a no-argument factory chosen by kind: kind 2 returns a new mutable state object holding
 * a String on each call, and every other kind returns Unit, including values outside 0 to 5.
 */
package app.settings.ui

import androidx.compose.runtime.mutableStateOf

class PlaceholderStateLambda(private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> mutableStateOf("")
            3 -> Unit
            4 -> Unit
            else -> Unit
        }
    }
    /**
     * Shared instances for kinds 0 through 5, each named after what it returns.
     */
    companion object {
        @JvmField val unitZero: PlaceholderStateLambda = PlaceholderStateLambda(0)
        @JvmField val unitOne: PlaceholderStateLambda = PlaceholderStateLambda(1)
        @JvmField val emptyState: PlaceholderStateLambda = PlaceholderStateLambda(2)
        @JvmField val unitThree: PlaceholderStateLambda = PlaceholderStateLambda(3)
        @JvmField val unitFour: PlaceholderStateLambda = PlaceholderStateLambda(4)
        @JvmField val unitFive: PlaceholderStateLambda = PlaceholderStateLambda(5)
    }
}
