// Stand-in for Firestore's stream timer callbacks; kind 1: a stream still open when its health check fires is healthy.
package remote;

public class StreamTask implements Runnable {
    private final Stream stream;
    private final int kind;

    public StreamTask(Stream stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (stream.state == StreamState.Open) stream.state = StreamState.Healthy;
    }
}
