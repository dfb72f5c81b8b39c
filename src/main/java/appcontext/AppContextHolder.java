package appcontext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import com.melritec.common.base.SimpleActivityLifecycleCallbacks;

/**
 * Holds the application and the activity on top, for code that has no context of its own.
 */
public final class AppContextHolder {

    private static Application application;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private AppContextHolder() {
    }

    public static void init(Application app) {
        application = app;
        com.melritec.common.manager.AppLifecycleWatcher.watch(app);
        com.melritec.core.uitls.ActivityUtils.watch();
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Application getApplication() {
        return application;
    }

    public static Context get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static android.content.res.Resources getResources() {
        return application.getResources();
    }

    /** The activity on top, else the application. */
    public static Context getCurrentContext() {
        Activity top = topActivity.get();
        return top != null ? top : application;
    }

    /** A debuggable build (the manifest's debuggable flag). */
    public static boolean isDebug() {
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    /** The page on top as a lifecycle owner (what observes for the views it holds); null when none is. */
    public static androidx.lifecycle.LifecycleOwner getLifecycleOwner() {
        Activity top = topActivity.get();
        return top instanceof androidx.lifecycle.LifecycleOwner ? (androidx.lifecycle.LifecycleOwner) top : null;
    }

    /** The application's context in the language the user picked (LanguageUtils), for texts built away from a page. */
    public static Context getLocalizedContext() {
        android.content.res.Configuration config = new android.content.res.Configuration(application.getResources().getConfiguration());
        config.setLocale(com.melritec.core.multilingual.LanguageUtils.getLocale());
        return application.createConfigurationContext(config);
    }
}
