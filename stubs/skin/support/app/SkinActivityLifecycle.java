/*
 * Stand-in for the skin-support library: one skin delegate per page (context), made when first asked for.
 */
package skin.support.app;

import android.content.Context;

import java.util.WeakHashMap;

public final class SkinActivityLifecycle {

    private static final SkinActivityLifecycle INSTANCE = new SkinActivityLifecycle();

    private final WeakHashMap<Context, SkinCompatDelegate> delegates = new WeakHashMap<>();

    private SkinActivityLifecycle() {
    }

    public static SkinActivityLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized SkinCompatDelegate getSkinDelegate(Context context) {
        SkinCompatDelegate delegate = delegates.get(context);
        if (delegate == null) {
            delegate = new SkinCompatDelegate();
            delegates.put(context, delegate);
        }
        return delegate;
    }
}
