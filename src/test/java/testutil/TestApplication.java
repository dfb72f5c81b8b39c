package testutil;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import com.melritec.watchlist.utils.WatchListManager;

import global.melritec.app.android.MainApplication;

/**
 * The app as the tests run it (robolectric.properties). Robolectric ends a test without destroying its pages, so the
 * watchlist callbacks they registered with the app-wide WatchListManager would outlive the test: each later refresh
 * would ask the server once for every page left from earlier tests. A new process starts with none; so does a test.
 */
public class TestApplication extends MainApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        WatchListManager.getInstance().clearCache(false);
    }
}
