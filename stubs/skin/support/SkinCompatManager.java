/*
 * Stand-in for the skin-support library: the skin in use and the observers told when it changes.
 * Only the default skin exists here; restoreDefaultTheme() tells the observers all the same.
 */
package skin.support;

import skin.SkinObservable;
import skin.SkinObserver;

public final class SkinCompatManager extends SkinObservable {

    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    private SkinCompatManager() {
    }

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public void deleteObserver(SkinObserver observer) {
        removeObserver(observer);
    }

    public String getCurSkinName() {
        return "";
    }

    public void restoreDefaultTheme() {
        notifyUpdate();
    }
}
