/*
 * A no-argument action object whose invoke does nothing.
 */
package app.ui.composables

class EmptyAction {
    companion object {
        /**
         * Shared instance used as a default action.
         */
        val instance = EmptyAction()
    }

    operator fun invoke() { /* default empty action */ }
}
