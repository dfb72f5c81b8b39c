/*
 * Walks from the watchlist tab to a new watchlist entry: click the search box in MainActivity,
 * catch the intent it starts, build GlobalSearchActivity from it, type a query and press add on
 * the first result row. Robolectric records starts without launching them, so each hop builds the
 * next activity from the recorded intent. The watchlist cache is cleared before each test so
 * containsCounter only turns true from this test's add.
 */
package com.melritec.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** W4: the watchlist tab's search box opens the search page; a stock found there and added shows in the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls for up to 60 s, running 50 ms of main-looper time per 20 ms round; returns quietly on
     * timeout.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aStockFoundBySearchIsAddedToTheWatchlist() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.melritec.watchlist.R.id.tv_search).performClick();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        // The click's start may be posted, so the wait keeps taking the next started activity
        // until one appears.
        await(() -> (next[0] = app.getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(GlobalSearchActivity.class.getName(), next[0].getComponent().getClassName());

        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, next[0]).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EditText input = search.findViewById(R.id.et_search);
        input.setText("apple");
        RecyclerView results = search.findViewById(R.id.rv_result);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // The list is measured and laid out at 1080x1920 by hand so its rows get bound and
        // getChildAt(0) is the first result.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        results.getChildAt(0).findViewById(R.id.tv_add).performClick();
        // Adding completes asynchronously, so the test waits for the watchlist to hold AAPL.
        await(() -> WatchListManager.getInstance().containsCounter("ST/US/AAPL"));
        assertTrue(WatchListManager.getInstance().containsCounter("ST/US/AAPL"));
    }
}
