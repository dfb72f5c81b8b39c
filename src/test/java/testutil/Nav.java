package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

/**
 * ARouter opens a page on a later main-looper turn once an interceptor is registered (interceptors
 * run on its own thread): wait for the page an activity (or the app) started.
 */
public final class Nav {
    private Nav() {
    }

    /** The next page started from [from], waiting up to 10 s (builds may run beside the tests); null when none was started. */
    public static Intent nextStarted(ContextWrapper from) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** The next [page] started from [from], passing over other pages started before it (in some test orders); null when none. */
    public static Intent nextStarted(ContextWrapper from, Class<?> page) {
        Intent next = nextStarted(from);
        while (next != null && !page.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted(from);
        }
        return next;
    }

    /** ARouter keeps the first test's application for pages opened without a context: point it at this test's and return that. */
    public static android.app.Application routerApp() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return app;
    }
}
