package testutil;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import com.melritec.common.ws.WSManager;
import com.melritec.core.network.DownloadManager;
import com.melritec.watchlist.utils.WatchListManager;

import global.melritec.app.android.MainApplication;

import okhttp3.Dispatcher;

/**
 * The app as the tests run it (robolectric.properties). Robolectric ends a test without destroying its pages, so the
 * watchlist callbacks they registered with the app-wide WatchListManager would outlive the test: each later refresh
 * would ask the server once for every page left from earlier tests. A new process starts with none; so does a test.
 * Nor does it have a main socket or a socket address that a region switch set (the switch points it at a test's server).
 * OkHttp's threads post each answer to the main looper; the next test's start clears that looper, then runs it before
 * that test's application exists, so an answer posted in between would lay out a page left here. A test ends once the
 * answers on their way have come.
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
        WSManager.getInstance().closeConnect();
        WSManager.getInstance().setWsUrl(null);
        Dispatcher calls = DownloadManager.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
