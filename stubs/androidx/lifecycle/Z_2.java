// Stand-in for androidx.lifecycle.ViewModelStoreOwner: gives the store of its view models.
package androidx.lifecycle;

public interface Z_2 {
    Y_2 i();
}
