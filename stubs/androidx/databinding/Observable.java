/*
 * Stand-in for androidx.databinding.Observable (Google's Maven only): a value that tells its
 * callbacks when it changes; the hand-written bindings listen to it.
 */
package androidx.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
