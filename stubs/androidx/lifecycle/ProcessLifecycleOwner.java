// Stand-in for androidx's ProcessLifecycleOwner: the app-wide lifecycle with its resumed/started counters.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int resumedCounter;
    public int startedCounter;
    /**
     * pauseSent and stopSent start false here, unlike androidx, where both start true.
     */
    public boolean pauseSent;
    public boolean stopSent;

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
