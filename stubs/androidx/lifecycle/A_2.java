// Stand-in for androidx.lifecycle.LiveData: holds a value (the sentinel k until one is set) and its active observer count.
package androidx.lifecycle;

public class A_2 {
    public static final Object k = new Object();

    public Object data = k;

    public int activeCount;
}
