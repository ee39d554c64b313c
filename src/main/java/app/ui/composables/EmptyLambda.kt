/*
 * A shared callback that does nothing when invoked.
 */
package app.ui.composables

private object EmptyLambda : () -> Unit {
    override fun invoke() {}
}
