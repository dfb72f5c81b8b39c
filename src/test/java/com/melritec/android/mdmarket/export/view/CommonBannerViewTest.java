/*
 * Checks that the banner row reports its first banner as seen. The row is the content of a visible
 * activity, and after a first layout pass it loads the "banner_counter" place from a fresh
 * backend. The test then polls the tracker's recent events for up to 20 s until a banner_exposure
 * event names the banner bc_us_options.
 */
package com.melritec.android.mdmarket.export.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melritec.common.tracker.LbTrackerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

/** The banner row: its place's banners from the backend stand-in, looped and reported as seen. */
@RunWith(RobolectricTestRunner.class)
public class CommonBannerViewTest {

    private static boolean firstBannerSeen() {
        // Walks a copy of the recent events, so events recorded while it runs do not change the
        // list being iterated.
        for (LbTrackerManager.Event event : new ArrayList<>(LbTrackerManager.getRecent())) {
            if ("banner_exposure".equals(event.getPage()) && "bc_us_options".equals(event.getParams().get("banner_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstBannerIsReportedOnceTheHiddenRowShowsIt() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // visible() shows the activity's window, so the row is on screen once it is set as
            // content.
            Activity page = Robolectric.buildActivity(Activity.class).setup().visible().get();
            CommonBannerView banners = new CommonBannerView(page);
            page.setContentView(banners);
            // Runs 100 ms of main looper work so the row is laid out before it asks for data.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            banners.refreshData("banner_counter");
            long end = System.currentTimeMillis() + 20_000;
            // Each pass sleeps 20 ms and advances the main looper 100 ms, and stops at the first
            // matching event or after 20 s.
            while (!firstBannerSeen() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertTrue(firstBannerSeen());
        } finally {
            backend.stop();
        }
    }
}
