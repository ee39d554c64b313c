/*
 * Holds one cached price candle as an immutable serializable value: a timestamp with open, high,
 * low and close prices. The deserializing constructor checks a bitmask of decoded fields before
 * assigning. equals, hashCode and toString all work on the values of all five fields, so two
 * candles with the same numbers are interchangeable as map keys or list entries.
 */
package app.data.transaction;

import androidx.compose.runtime.internal.StabilityInferred;

import com.welbetra.wallet.data.local.CachedCandle$$serializer;

import kotlinx.serialization.Serializable;

import wallet.market.data.ViewModelKt;

@Serializable
@StabilityInferred(parameters = 1)
public final class CachedCandle {
    public static final CachedCandleCompanion Companion = new CachedCandleCompanion();
    public final long timestamp;
    public final double open;
    public final double high;
    public final double low;
    public final double close;

    /**
     * seen is a bitmask of decoded fields, and 31 is binary 11111, one bit per field. Example:
     * seen 15 leaves the top bit clear, 15 & 31 = 15, which differs from 31, so the missing-field
     * exception path runs.
     */
    public CachedCandle(int seen, long timestamp, double open, double high, double low, double close) {
        if (31 != (seen & 31)) {
            CachedCandle$$serializer.INSTANCE.getClass();
            ViewModelKt.throwMissingFieldException(seen, 31, CachedCandle$$serializer.descriptor);
            // Makes the branch end without returning; if the call above returned normally,
            // throwing null raises a NullPointerException here instead of building a half-filled
            // candle.
            throw null;
        }
        this.timestamp = timestamp;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CachedCandle)) {
            return false;
        }
        CachedCandle cachedCandle = (CachedCandle) other;
        long l = cachedCandle.timestamp;
        if (this.timestamp != l) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, and
        // Double.hashCode follows the same bit-level rule, so equal candles hash alike.
        if (Double.compare(this.open, cachedCandle.open) != 0) {
            return false;
        }
        if (Double.compare(this.high, cachedCandle.high) != 0) {
            return false;
        }
        if (Double.compare(this.low, cachedCandle.low) != 0) {
            return false;
        }
        return Double.compare(this.close, cachedCandle.close) == 0;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with Long.hashCode(timestamp) * 31, then folds open, high and low in
        // through the same helper with multiplier 31 each time; close's hash is added last.
        int i = androidx.compose.runtime.snapshots.b_2.a(this.low, androidx.compose.runtime.snapshots.b_2.a(this.high, androidx.compose.runtime.snapshots.b_2.a(this.open, Long.hashCode(this.timestamp) * 31, 31), 31), 31);
        return Double.hashCode(this.close) + i;
    }

    @Override
    public final String toString() {
        return "CachedCandle(timestamp=" + this.timestamp + ", open=" + this.open + ", high=" + this.high + ", low=" + this.low + ", close=" + this.close + ")";
    }
}
