/*
 * Stand-in for the skin-support library: a page's skin-aware views, each repainted when the skin changes.
 */
package skin.support.app;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.widget.SkinCompatSupportable;

public final class SkinCompatDelegate {

    private final List<WeakReference<SkinCompatSupportable>> skinHelpers = new ArrayList<>();

    SkinCompatDelegate() {
        SkinCompatManager.getInstance().addObserver((observable, arg) -> applySkin());
    }

    public List<WeakReference<SkinCompatSupportable>> getSkinHelpers() {
        return skinHelpers;
    }

    public void applySkin() {
        for (WeakReference<SkinCompatSupportable> ref : new ArrayList<>(skinHelpers)) {
            SkinCompatSupportable view = ref.get();
            if (view != null) {
                view.applySkin();
            }
        }
    }
}
