/*
 * Picks the controllers that constrain one work spec, turns each into its tracking flow, combines
 * those flows and forwards every combined state to the listener together with the spec.
 */
package app.constraints

import androidx.work.impl.model.WorkSpec
import app.controllers.ConstraintController
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ConstraintsFlowCollector(
    private val controllerSet: ConstraintControllerSet,
    private val spec: WorkSpec,
    private val listener: app.constraints.ConstraintsListener
) {
    suspend fun collectConstraints() {
        // Throws if the set has no controller list; controllers that do not constrain this spec
        // contribute no flow.
        val flows = controllerSet.controllers!!
            .filter { (it as ConstraintController<*>).isConstrained(spec) }
            .map { (it as ConstraintController<*>).trackFlow() }


        // Equal consecutive states are dropped, so the listener hears only real changes.
        return CombineFlow(flows.toTypedArray(), 0).distinctUntilChanged().collect{ constraints-> listener.onConstraintsChanged(spec, constraints as ConstraintsState) }
    }


}
