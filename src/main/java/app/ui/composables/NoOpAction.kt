/*
 * Reusable Function0 that does nothing, shared through its companion instance.
 */
package app.ui.composables

class NoOpAction : Function0<Unit> {
    override fun invoke() = Unit

    companion object {
        val instance = NoOpAction()
    }
}
