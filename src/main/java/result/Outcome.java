package result;

/** What a redirect hands its callback: the value, or a failure made by InternalUtils.createFailure. */
public final class Outcome {
    public final Object value;

    /**
     * value holds either a success value or an InternalUtils.Failure; tell them apart with
     * instanceof.
     */
    public Outcome(Object value) {
        this.value = value;
    }
}
