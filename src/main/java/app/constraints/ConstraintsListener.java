/*
 * Callback contract that receives a WorkSpec together with its newly computed ConstraintsState.
 */
package app.constraints;

import androidx.work.impl.model.WorkSpec;

public interface ConstraintsListener {
    void onConstraintsChanged(WorkSpec workSpec, ConstraintsState constraintsState);
}
