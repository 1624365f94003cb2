// Stand-in for Firestore's watch/write stream: its state, reconnect backoff and health-check timer.
package remote;

import local.ScheduledTask;
import util.WorkQueue;

public class Stream {
    public static long healthCheckDelayMs = 10_000L;
    public final WorkQueue queue;
    public final Backoff backoff = new Backoff();
    public StreamState state = StreamState.Initial;
    public ScheduledTask healthCheck;

    public Stream(WorkQueue queue) {
        this.queue = queue;
    }

    public static class Backoff {
        public long delayMs;

        public void reset() {
            delayMs = 0;
        }
    }
}
