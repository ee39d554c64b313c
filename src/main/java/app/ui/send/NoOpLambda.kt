/*
 * A singleton zero-argument function with an empty invoke, behaving exactly like EmptyLambda.
 */
package app.ui.send

internal object NoOpLambda : Function0<Unit> {

    override fun invoke() {
    }
}
