/*
 * Value type for the ConstraintsState case where constraints are not met. It carries an integer
 * reason code, and equality and hashing depend only on that code. Two instances with the same
 * reason therefore compare equal and can replace each other as map or set keys.
 */
package app.constraints;

import androidx.compose.runtime.snapshots.b_2;

public final class ConstraintsNotMet extends ConstraintsState {
    public final int reason;

    public ConstraintsNotMet(int reason) {
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConstraintsNotMet)) {
            return false;
        }
        ConstraintsNotMet constraintsNotMet = (ConstraintsNotMet) obj;
        return this.reason == constraintsNotMet.reason;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.reason);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConstraintsNotMet(reason=");
        return b_2.p(sb, this.reason, ')');
    }
}
