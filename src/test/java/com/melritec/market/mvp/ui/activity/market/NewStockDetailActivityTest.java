/*
 * Checks the new listings page in two ways: opened by its ARouter route with market and tab
 * strings, and opened from the card on the market tab's discover feed, both against a
 * BackendServer. Listings render as child rows of a LinearLayout. The firstName helper waits for
 * the expected row count before reading the first row's name, so each check both counts the rows
 * and identifies which stage was loaded. The tab strip's selected state and its count labels show
 * which stage the page picked.
 */
package com.melritec.market.mvp.ui.activity.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.MarketTabTest;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketDiscoverFragment;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvp.ui.fragment.market.poxy.MarketAllNewStockModelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** L10: the market tab's new listings card counts each stage and opens /market/ipo on one; /market/ipo lists a market's new listings at the stage its tab names; another tab lists that stage. */
@RunWith(RobolectricTestRunner.class)
public class NewStockDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String firstName(LinearLayout list, int rows) throws InterruptedException {
        // Loops for up to 60 seconds, sleeping 20 ms and advancing the main looper 50 ms per
        // round, until the list has exactly rows children. The assertEquals then fails the test if
        // that never happened.
        for (long end = System.currentTimeMillis() + 60_000; list.getChildCount() != rows && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(rows, list.getChildCount());
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theRouteTabPicksTheStageShown() throws Exception {
        // The route extras select the HK market and the "pre" tab; the page is then built from the
        // intent the application started.
        ARouter.getInstance().build("/market/ipo").withString("market", "HK").withString("tab", "pre")
                .navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication());
        assertNotNull(intent);
        NewStockDetailActivity page = Robolectric.buildActivity(NewStockDetailActivity.class, intent).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_ipo);
        assertEquals("JD Health", firstName(list, 1));
        assertTrue(page.findViewById(R.id.tv_tab_pre).isSelected());
        // While the pre tab is shown, the subscribing tab's label still carries its own count, 2.
        assertEquals("Subscribing 2", ((TextView) page.findViewById(R.id.tv_tab_subscribing)).getText().toString());

        // Switching tabs reloads the same list with the other stage, giving 2 rows instead of 1,
        // and the empty view stays hidden.
        page.findViewById(R.id.tv_tab_subscribing).performClick();
        assertEquals("Li Auto", firstName(list, 2));
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    @Config(qualifiers = "h3000dp") // the feed's cards all fit (see MarketTabTest)
    public void theMarketTabsCardOpensTheListingsOfAStage() throws Exception {
        // The market tab is at index 1 of the main screen's tabs; idle() lets its fragments attach
        // before the feed is looked up.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabLayout().selectTab(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View feed = MarketFunctionMenuTest.find(main.getSupportFragmentManager().getFragments(), MarketDiscoverFragment.class).requireView();
        // The feed has no market: its card counts the HK listings, as the HK page lists them (JD.com, not the US Arm).
        MarketAllNewStockModelView card = MarketFunctionMenuTest.await(() -> {
            MarketAllNewStockModelView found = MarketTabTest.find(feed, MarketAllNewStockModelView.class);
            // The card is accepted only once its listing count ends in " 1", which shows the
            // counts have arrived; until then the lambda returns null and the wait keeps trying.
            return found != null && ((TextView) found.findViewById(R.id.tv_ipo_num)).getText().toString().endsWith(" 1") ? found : null;
        });
        assertNotNull(card);
        // The card's labels put two spaces before each count, unlike the tab label on the page.
        assertEquals("Subscribing  2", ((TextView) card.findViewById(R.id.tv_sub_num)).getText().toString());
        assertEquals("Grey market  1", ((TextView) card.findViewById(R.id.tv_mart_num)).getText().toString());

        // Tapping the grey market count opens the page with its pre tab selected, showing its
        // single row.
        card.findViewById(R.id.tv_mart_num).performClick();
        Intent intent = Nav.nextStarted(main);
        assertEquals(NewStockDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewStockDetailActivity page = Robolectric.buildActivity(NewStockDetailActivity.class, intent).setup().get();
        assertEquals("JD Health", firstName(page.findViewById(R.id.ll_ipo), 1));
        assertTrue(page.findViewById(R.id.tv_tab_pre).isSelected());
    }
}
