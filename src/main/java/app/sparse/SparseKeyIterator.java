/*
 * Walks the keys of a LongSparseArray by position, so keys come out in the array's ascending key
 * order.
 */
package app.sparse;

import android.util.LongSparseArray;

import kotlin.collections.LongIterator;

public final class SparseKeyIterator extends LongIterator {
    public final LongSparseArray array;
    public int index;

    public SparseKeyIterator(LongSparseArray array) {
        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        return index < array.size();
    }

    @Override
    public final long nextLong() {
        // Returns the key at the current position, then moves to the next one.
        return array.keyAt(index++);
    }
}
