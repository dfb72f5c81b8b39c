/*
 * Opens the main activity on its market tab, finds the discover fragment through nested fragment
 * managers, and polls until the A/H card's list has its three backend rows. It then checks that
 * the first row is the top-premium pair and taps it. The detail activity is rebuilt from the
 * intent that the tap started, and the test waits for that activity's A/H card to show the A
 * share's price line. The two find() overloads search fragments and views depth first.
 */
package com.melritec.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.fragment.market.MarketDiscoverFragment;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAHView;
import com.melritec.market.mvvm.ui.widget.GlobalPurchaseAHView;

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
import testutil.Nav;
import testutil.Views;

/**
 * L1: the market tab is the discover feed; its A/H card lists the pairs the backend ranks by premium.
 * The window is tall enough for every module: a card pushed out of the window while it loads cancels
 * its load (first commit) and stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class MarketTabTest {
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
     * Searches the list depth first, checking each fragment before its own child fragments, and
     * returns the first instance of the type, or null if none is found.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Returns the view itself if it has the type; otherwise it searches its children depth first
     * in child order. Returns null if nothing matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theMarketTabShowsTheAhCardFromTheBackend() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the market tab. Idling the main looper runs the fragment transaction that the
        // tab switch posts.
        main.getTabLayout().selectTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MarketDiscoverFragment market = (MarketDiscoverFragment) find(main.getSupportFragmentManager().getFragments(), MarketDiscoverFragment.class);
        assertNotNull(market);
        View feed = market.requireView();
        RecyclerView[] rows = new RecyclerView[1];
        // Each round advances the looper and looks up the card again, because the feed adds its
        // modules asynchronously; the loop stops once the card's list has at least three items or
        // after 60 s.
        for (long end = System.currentTimeMillis() + 60_000; (rows[0] == null || rows[0].getAdapter() == null || rows[0].getAdapter().getItemCount() < 3) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            GlobalPurchaseAHView card = find(feed, GlobalPurchaseAHView.class);
            rows[0] = card == null ? null : card.findViewById(R.id.recycler_view);
        }
        assertNotNull(rows[0]);
        assertEquals(3, rows[0].getAdapter().getItemCount());
        // The list is laid out so that getChildAt(0) returns the first row.
        layout(rows[0]);
        // Highest premium first: ICBC's A share is the dearest against its H share.
        assertEquals("ICBC", ((TextView) rows[0].getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Its row opens the H share's page, with its detail: the A/H card shows the A share (6.21, 6.18 the day before).
        rows[0].getChildAt(0).performClick();
        // The tap only records a started intent, so the detail activity is built from the intent
        // that Nav.nextStarted returns.
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class,
                Nav.nextStarted(main, DynamicStockDetailActivity.class)).setup().get();
        StockDetailAHView[] card = {null};
        // The wait ends once the card exists and contains a view with the text "A share", so its
        // data has been bound.
        for (long end = System.currentTimeMillis() + 60_000; (card[0] == null || Views.find(card[0], "A share") == null) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            card[0] = find(page.getWindow().getDecorView(), StockDetailAHView.class);
        }
        assertNotNull(card[0]);
        // The change is 6.21 - 6.18 = +0.03, and 0.03 / 6.18 ≈ 0.485%, which shows rounded as
        // 0.49%.
        assertEquals("6.21  +0.03  (0.49%)", ((TextView) card[0].findViewById(10661)).getText().toString());
    }
}
