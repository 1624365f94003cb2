package random;

import java.util.Random;

/** Gives the Random to draw from. */
public interface RandomSource {
    /**
     * Called on each use rather than cached, so a per-thread generator comes from the calling
     * thread.
     */
    Random random();
}
