/*
 * No-argument function that does nothing, with INSTANCE as one shared object to reuse.
 */
package app.ui.receive

class EmptyUnitLambda() : Function0<Unit> {
    override fun invoke() {
        // Empty
    }

    companion object {
        val INSTANCE = EmptyUnitLambda()
    }
}
