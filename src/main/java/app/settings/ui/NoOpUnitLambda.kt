/*
 * Holds one shared callback that takes no arguments and does nothing.
 */
package app.settings.ui

object NoOpUnitLambda {

    val instance: () -> Unit = {
    }

}
