/*
 * Immutable snapshot of four network flags: connected, validated, metered and not roaming.
 * Equality and hashing cover all four fields, so two snapshots taken at different times compare
 * equal whenever every flag matches.
 */
package app.constraints;

import layoututils.ComposeNodeHelpers;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isValidated;

    /**
     * The parameter order differs from the field declaration order. validated comes second, so
     * callers pass (connected, validated, metered, notRoaming), and swapping two booleans here
     * compiles without any warning.
     */
    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkState)) {
            return false;
        }
        NetworkState networkState = (NetworkState) obj;
        // All four flags must match; a difference in any single flag, such as roaming alone, makes
        // the snapshots unequal.
        return this.isConnected == networkState.isConnected && this.isValidated == networkState.isValidated && this.isMetered == networkState.isMetered && this.isNotRoaming == networkState.isNotRoaming;
    }

    @Override
    public final int hashCode() {
        // Each flag contributes 1 or 0
        int result = this.isConnected ? 1 : 0;
        // The flags are folded in constructor order with multiplier 31. For example, connected and
        // validated only gives 1, then 1*31+1 = 32, then 32*31 = 992, then 992*31 = 30752.
        result = result * 31 + (this.isValidated ? 1 : 0);
        result = result * 31 + (this.isMetered ? 1 : 0);
        return result * 31 + (this.isNotRoaming ? 1 : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkState(isConnected=");
        sb.append(this.isConnected);
        sb.append(", isValidated=");
        sb.append(this.isValidated);
        sb.append(", isMetered=");
        sb.append(this.isMetered);
        sb.append(", isNotRoaming=");
        return ComposeNodeHelpers.r(sb, this.isNotRoaming, ')');
    }
}
