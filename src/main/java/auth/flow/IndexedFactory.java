/*
 * Maps an integer index to a freshly built value when invoked, letting one class stand in for
 * several no-argument factories.
 */
package auth.flow;

import kotlin.jvm.functions.Function0;
import providers.IndexedProvider;
import random.RandomSources;

public final class IndexedFactory implements Function0 {
    public final int index;

    public IndexedFactory(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // Each call builds a new object, except case 3, which returns a fixed boxed integer.
        switch (this.index) {
            case 0:
                return new IndexedComponent(0);
            case 1:
                return new IndexedComponent(1);
            case 2:
                return new IndexedComponent(1);
            case 3:
                return 33554432;
            case 4:
                // nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives a range from
                // 65536 up to 2147483647, the largest int, with no overflow.
                return RandomSources.DEFAULT.random().nextInt(2147418112) + 65536;
            case 5:
                return new IndexedComponent(2);
            case 6:
                return new IndexedComponent(3);
            case 7:
                return new IndexedComponent(4);
            case 8:
                return new IndexedProvider(1);
            default:
                // Any index other than 0 to 8, including negative ones, falls through to this
                // branch.
                return new IndexedComponent(5);
        }
    }
}
