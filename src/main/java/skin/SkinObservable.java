/*
 * Registry of skin observers: registration methods are synchronized and refuse nulls and
 * duplicates. notifyUpdateWith copies the list under the lock, then calls updateSkin on each
 * observer outside it.
 */
package skin;

import java.util.ArrayList;

public class SkinObservable {
    private final ArrayList<SkinObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SkinObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized int countObservers() {
        return observers.size();
    }

    public synchronized void removeObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }

    public void notifyUpdate() {
        notifyUpdateWith(null);
    }

    public void notifyUpdateWith(Object args) {
        SkinObserver[] arrLocal;

        synchronized (this) {
            arrLocal = observers.toArray(new SkinObserver[0]);
        }

        // Walks the copy last-added first; observers added or removed during this loop take effect
        // only on the next notification.
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            arrLocal[i].updateSkin(this, args);
        }
    }
}
