/*
 * Receives skin updates with the notifying SkinObservable and an argument, which is null when
 * notifyUpdate is used.
 */
package skin;

public interface SkinObserver {

    void updateSkin(SkinObservable observable, Object args);
}
