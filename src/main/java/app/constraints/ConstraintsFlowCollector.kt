package app.constraints

import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.distinctUntilChanged

internal class ConstraintsFlowCollector(
    private val controllerSet: ConstraintControllerSet,
    private val spec: WorkSpec,
    private val listener: app.constraints.ConstraintsListener
) {
    suspend fun collectConstraints() {
        val flows = controllerSet.controllers
            .filter { it.isConstrained(spec) }
            .map { it.trackFlow() }


        // distinctUntilChanged drops repeated values, so the listener hears only about real
        // changes in the combined constraint state.
        return combine(*flows.toTypedArray()).distinctUntilChanged().collect{ constraints-> listener.onConstraintsStateChanged(spec, constraints) }
    }


}
