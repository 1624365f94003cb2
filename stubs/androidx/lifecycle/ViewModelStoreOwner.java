// Stand-in for androidx.lifecycle.ViewModelStoreOwner: gives the store of its view models.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
