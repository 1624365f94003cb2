// Stand-in for Firestore's stream states.
package remote;

public enum StreamState {
    /**
     * Firestore has more.
     */
    Initial, Open, Healthy
}
