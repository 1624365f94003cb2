/*
 * Wraps two lists so they can be written to a Parcel, never holding null.
 */
package auth.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcel.ParcelableBase;
import util.InternalUtils;

public final class ParcelableLists extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableLists> CREATOR = new ParcelCreator(6);
    public final List firstList;
    public final List secondList;

    public ParcelableLists(ArrayList firstList, ArrayList secondList) {
        // Null arguments become empty lists, so writeToParcel always writes both fields.
        this.firstList = firstList == null ? new ArrayList() : firstList;
        this.secondList = secondList == null ? new ArrayList() : secondList;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header opened here must be closed by finishHeader after both lists, which are
        // written under field ids 1 and 2.
        int header = InternalUtils.beginHeader(parcel, 20293);
        InternalUtils.writeList(parcel, 1, this.firstList);
        InternalUtils.writeList(parcel, 2, this.secondList);
        InternalUtils.finishHeader(parcel, header);
    }
}
