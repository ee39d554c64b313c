/*
 * Reusable Function1 that ignores its String argument, shared through its companion instance.
 */
package app.ui.composables

class NoOpStringLambda : Function1<String, Unit> {
    override fun invoke(text: String) = Unit

    companion object {
        val instance = NoOpStringLambda()
    }
}
