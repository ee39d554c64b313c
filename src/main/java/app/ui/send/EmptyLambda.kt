/*
 * A singleton zero-argument function whose invoke does nothing, for callbacks that need no action.
 */
package app.ui.send

internal object EmptyLambda : Function0<Unit> {

    override fun invoke() {
    }
}
