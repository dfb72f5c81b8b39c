/*
 * Sets the notice bar's conditions and waits for its visibility. The first conditions, the stock
 * detail position with US and a US counter, must show the server's notice with its exact text. The
 * second conditions, the trade position with HK and an HK counter, must hide the bar. A fresh
 * backend runs for each test.
 */
package com.melritec.android.libui.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/** The quote notice bar shows the server's notice for its position and market, and hides when none fits the counter. */
@RunWith(RobolectricTestRunner.class)
public class QuoteNotifyViewTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void showsTheNoticeOfItsPositionAndHidesWhenNoneFits() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QuoteNotifyView bar = new QuoteNotifyView(page);

        // The arguments are the position name, the market and the counter id.
        bar.setConditions(QuoteNotifyView.NotifyPosition.STOCKDETAIL.posName, "US", "ST/US/AAPL");
        waitFor(bar, View.VISIBLE);
        assertEquals("US quotes of this page are delayed 15 minutes without a quote card.", bar.getText().toString());

        // the order page's HK notice names another counter
        bar.setConditions(QuoteNotifyView.NotifyPosition.TRADE.posName, "HK", "ST/HK/9988");
        waitFor(bar, View.GONE);
    }

    /**
     * Polls for up to 60 s: each pass sleeps 20 ms and advances the main looper by 50 ms, and the
     * assertion then fails if the visibility never came.
     */
    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; view.getVisibility() != visibility && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // idleFor advances the clock, so posts with a delay also run, which a plain idle would
            // leave pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(visibility, view.getVisibility());
    }
}
