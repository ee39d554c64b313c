/*
 * A shared lambda that does nothing when called, for empty callbacks.
 */
package app.ui

internal object NoOpLambda : () -> Unit {
    override fun invoke() {
    }
}
