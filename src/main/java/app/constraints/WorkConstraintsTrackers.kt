/*
 * Starts constraint tracking for one work spec in a new coroutine on the given dispatcher and
 * returns a job that controls that coroutine.
 */
package app.constraints

import androidx.work.Logger
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal val TAG = Logger.tagWithPrefix("WorkConstraintsTracker")

fun ConstraintControllerSet.startTracking(
    spec: WorkSpec,
    dispatcher: CoroutineDispatcher,
    listener: ConstraintsListener,
): Job {
    // Returning this parent job instead of the launched one lets the caller stop tracking by
    // cancelling it, which also cancels the child.
    val supervisorJob = SupervisorJob()
    CoroutineScope(dispatcher + supervisorJob).launch {
        ConstraintsFlowCollector(this@startTracking, spec, listener).collectConstraints()
    }
    return supervisorJob
}
