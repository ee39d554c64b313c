/*
 * Maps a constraint controller to its simple class name for joining into log text.
 */
package app.constraints

import app.controllers.ConstraintController

internal object ClassNameSelector : (ConstraintController<*>) -> String {
    override fun invoke(it: ConstraintController<*>): String {
        return it.javaClass.simpleName
    }
}
