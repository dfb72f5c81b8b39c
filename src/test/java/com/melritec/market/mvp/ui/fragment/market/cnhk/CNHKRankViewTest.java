/*
 * Opens the main activity against a fresh local backend, selects the tab at index 1, then searches
 * the fragment tree for the market discover fragment. It then polls, running the main looper
 * between short wall-clock sleeps, until the feed's rank list holds eight rows. Finally it checks
 * the first and last names, which shows the server's order reached the adapter unchanged.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.MarketTabTest;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketDiscoverFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/**
 * L1: the market feed's Stock Connect module ranks the southbound stocks of the latest day by net
 * buying, highest first (backend PartLStockConnectRoutes from l_stock_connect.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CNHKRankViewTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, returning the first
     * MarketDiscoverFragment it meets. It returns null when the tree holds none, and the caller's
     * assertNotNull turns that into a failure.
     */
    private static Fragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof MarketDiscoverFragment) return f;
            Fragment inner = find(f.getChildFragmentManager().getFragments());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void theFeedRanksSouthboundStocksByNetBuying() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabLayout().selectTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Fragment market = find(main.getSupportFragmentManager().getFragments());
        assertNotNull(market);
        CNHKRankAdapter adapter = null;
        // Each round sleeps 20 ms of wall time so backend threads can answer, then runs 50 ms of
        // main-looper time so posted and delayed callbacks land. The rank view, list and adapter
        // are looked up again each round because the module may not exist yet. The loop ends at
        // eight or more rows, or after a minute.
        for (long end = System.currentTimeMillis() + 60_000; (adapter == null || adapter.getData().size() < 8) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            CNHKRankView rank = MarketTabTest.find(market.requireView(), CNHKRankView.class);
            RecyclerView list = rank == null ? null : rank.findViewById(R.id.recycler_view);
            adapter = list == null ? null : (CNHKRankAdapter) list.getAdapter();
        }
        assertNotNull(adapter);
        assertEquals(8, adapter.getData().size());
        assertEquals("Xiaomi Corporation", adapter.getData().get(0).getName());
        assertEquals("HSBC Holdings", adapter.getData().get(7).getName());
    }
}
