/*
 * Stand-in for the skin-support library: a page's skin-aware views (this stand-in knows only the default skin).
 */
package skin.support.app;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

public final class SkinCompatDelegate {

    private final List<WeakReference<SkinCompatSupportable>> skinHelpers = new ArrayList<>();

    public List<WeakReference<SkinCompatSupportable>> getSkinHelpers() {
        return skinHelpers;
    }
}
