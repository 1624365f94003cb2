package random;

import java.util.concurrent.ThreadLocalRandom;

/** The shared random sources. */
public final class RandomSources {
    /** The current thread's generator. */
    public static final RandomSource DEFAULT = ThreadLocalRandom::current;

    /**
     * Not instantiable; only the constants are used.
     */
    private RandomSources() {
    }
}
