/*
 * Wraps a no-argument action as a Function0 whose invoke runs it.
 */
package app.ui.composables

class ActionWrapper(
    private val mode: Int,
    private val action: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
