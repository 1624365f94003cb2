package util;

import android.os.Parcel;

import java.util.List;

/** Small shared helpers: null-safe equality, failure results, and the safe-parcel block writer. */
public final class InternalUtils {
    private InternalUtils() {
    }

    /** A failed result carrying its cause; anything else handed on is a success value. */
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static Object createFailure(Throwable t) {
        return new Failure(t);
    }

    // A block is an int (id | 0xFFFF0000), an int byte length, then its payload; returns the payload start.
    public static int beginHeader(Parcel parcel, int id) {
        // Setting the top 16 bits marks a header whose length follows as a separate int; e.g. id 2
        // gives 0xFFFF0002.
        parcel.writeInt(id | 0xFFFF0000);
        // A placeholder length, overwritten by finishHeader.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void writeList(Parcel parcel, int id, List list) {
        int start = beginHeader(parcel, id);
        parcel.writeList(list);
        finishHeader(parcel, start);
    }

    // Fills in the length of the block that starts at start.
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // The length int sits 4 bytes before the payload start.
        parcel.setDataPosition(start - 4);
        // For example, start 8 and end 20 write a length of 12.
        parcel.writeInt(end - start);
        // Moves back to the end, so later writes follow the block.
        parcel.setDataPosition(end);
    }
}
