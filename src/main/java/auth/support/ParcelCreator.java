/*
 * Parses a ParcelableLists from a length-prefixed layout: a header int, a total length, then field
 * blocks that each carry an id and their own length. Blocks 1 and 2 fill the first and second
 * lists, and a list whose block is absent stays null.
 */
package auth.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** Reads back the blocks ParcelableLists.writeToParcel wrote with InternalUtils (kind 6: ParcelableLists). */
public final class ParcelCreator implements Parcelable.Creator<ParcelableLists> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public ParcelableLists createFromParcel(Parcel parcel) {
        parcel.readInt();
        // The end is measured from just after the length int; for example, a length of 40 read at
        // position 8 gives an end of 48.
        int end = parcel.readInt() + parcel.dataPosition();
        ClassLoader loader = ParcelableLists.class.getClassLoader();
        ArrayList first = null;
        ArrayList second = null;
        // Each field block: int (id | marker), int length, payload; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int id = parcel.readInt() & 0xFFFF;
            int next = parcel.readInt() + parcel.dataPosition();
            if (id == 1) {
                first = parcel.readArrayList(loader);
            } else if (id == 2) {
                second = parcel.readArrayList(loader);
            }
            // Jumping to next skips any bytes the list reader left unread, so the following block
            // starts in step.
            parcel.setDataPosition(next);
        }
        parcel.setDataPosition(end);
        return new ParcelableLists(first, second);
    }

    @Override
    public ParcelableLists[] newArray(int size) {
        return new ParcelableLists[size];
    }
}
