// Stand-in for androidx.lifecycle.LiveData: holds a value (the sentinel NOT_SET until one is set) and its active observer count.
package androidx.lifecycle;

public class LiveData {
    public static final Object NOT_SET = new Object();

    public Object data = NOT_SET;

    public int activeCount;
}
