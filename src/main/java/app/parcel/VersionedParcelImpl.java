/*
 * Reads and writes versioned fields in an Android Parcel, each field framed as a size int, an id
 * int and then its data. Writing back-fills the previous field's size when the next header starts;
 * reading walks those frames from position toward endPosition until it reaches the requested id or
 * passes it. copy opens a nested view that starts at the parcel's current data position and shares
 * the same three caches.
 */
package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import app.collection.KeyMap;

public final class VersionedParcelImpl extends VersionedParcelBase {
    /**
     * Maps each written field id to the parcel offset of its size slot, so that size can be
     * back-filled later.
     */
    public final SparseIntArray fieldPositions = new SparseIntArray();
    /**
     * Id of the field being written; -1 means no header has been written yet, so there is no
     * previous size to back-fill.
     */
    public int currentField = -1;
    /**
     * Id from the last header read; stays -1 until a header has been read.
     */
    public int currentFieldId = -1;
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    /**
     * Offset of the next unread field header; starts at startPosition and only grows.
     */
    public int position;
    public final String prefix;

    public VersionedParcelImpl(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new KeyMap(0), new KeyMap(0), new KeyMap(0));
    }

    // Each field is stored as [size][id][data]; skips ahead until the requested id is reached.
    @Override
    public final boolean seekToField(int fieldNumber) {
        while (true) {
            int nextPosition = this.position;
            int end = this.endPosition;
            if (nextPosition >= end) {
                return this.currentFieldId == fieldNumber;
            }
            int fieldId = this.currentFieldId;
            if (fieldId == fieldNumber) {
                return true;
            }
            String str = String.valueOf(fieldId);
            String str2 = String.valueOf(fieldNumber);
            // Ids are compared as decimal strings: while the current id's text sorts at or before
            // the requested one, the next header is read, and otherwise the search stops with
            // false.
            if (str.compareTo(str2) <= 0) {
                Parcel parcel = this.parcel;
                parcel.setDataPosition(this.position);
                int readInt = parcel.readInt();
                this.currentFieldId = parcel.readInt();
                // The stored size includes the header, so adding it lands on the next field's size
                // slot. Example: an 8-byte header plus 4 data bytes gives size 12.
                this.position += readInt;
            } else {
                return false;
            }
        }
    }

    @Override
    public final void writeFieldHeader(int fieldId) {
        int field = this.currentField;
        SparseIntArray positions = this.fieldPositions;
        Parcel parcel = this.parcel;
        if (field >= 0) {
            // Write the size of the previous field at its start
            int beginWrite = positions.get(field);
            int endWrite = parcel.dataPosition();
            parcel.setDataPosition(beginWrite);
            // The size covers header and data: a field whose size slot sits at 100 and whose data
            // ends at 112 gets 12, and writing then resumes at 112.
            parcel.writeInt(endWrite - beginWrite);
            parcel.setDataPosition(endWrite);
        }
        this.currentField = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // Placeholder size, overwritten the next time this method writes a header.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public VersionedParcelImpl(Parcel parcel, int startPosition, int endPosition, String prefix, KeyMap readCache, KeyMap writeCache, KeyMap parcelCache) {
        super(readCache, writeCache, parcelCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.prefix = prefix;
    }

    @Override
    public final VersionedParcelImpl copy() {
        VersionedParcelImpl subParcel;
        Parcel parcel = this.parcel;
        int tmp;
        // If nothing has been read yet, position still equals startPosition and the nested view
        // ends at endPosition; otherwise it ends at the current read position.
        subParcel = new VersionedParcelImpl(parcel, parcel.dataPosition(), (tmp = this.position) == this.startPosition ? this.endPosition : tmp,
                androidx.compose.runtime.snapshots.b_2.s(new StringBuilder(), this.prefix, "  "), this.readCache, this.writeCache, this.parcelCache);
        return subParcel;
    }
}
