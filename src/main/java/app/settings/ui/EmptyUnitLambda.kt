/*
 * Holds one shared action that does nothing when invoked.
 */
package app.settings.ui

private fun interface EmptyUnitLambda {
    operator fun invoke()
    companion object {
        val emptyAction: EmptyUnitLambda = EmptyUnitLambda {}
    }
}
