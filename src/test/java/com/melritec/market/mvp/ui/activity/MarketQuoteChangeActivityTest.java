/*
 * Checks the unusual-moves list screen and the market tab's card that leads to it, each against a
 * local backend started per test. The first test signs a member in and waits for the server to
 * count one push connection. It then routes to the screen with HK as the default market and polls
 * until the HK fragment's list holds two moves. Next it pushes a new move on the HK topic and
 * waits for that move to land on top. The second test polls the main screen's market feed, laying
 * it out and searching it with find on each pass, until the card's list holds four moves.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.melritec.common.ws.WSApi;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketDiscoverFragment;
import com.melritec.market.mvp.ui.fragment.market.poxy.GlobalPurchaseQuoteChangeView;
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** L8: the market tab's unusual-moves card opens the lists; /market/quote/change opens on the route's market: its unusual moves of the alert types on, newest first; a move the server pushes to a signed-in member goes on top, with its values. */
@RunWith(RobolectricTestRunner.class)
public class MarketQuoteChangeActivityTest {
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
     * The list is laid out at an exact 1080 by 1920 before reading, because findViewByPosition
     * returns only views the layout manager has laid out; an unplaced row gives null.
     */
    private static String name(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getLayoutManager().findViewByPosition(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void theMarketsMovesShowNewestFirstAndPushesGoOnTop() throws Exception {
        SignIn.demoMember(); // a signed-in member's main socket hears the moves the server pushes
        // The test waits until the server reports one push connection, the signed-in socket,
        // before routing or pushing anything.
        Await.until(() -> backend.pushConnections() == 1);
        assertEquals(1, backend.pushConnections());
        // ARouter starts the activity with the application as context. defaultMarket picks the
        // page the pager opens on.
        ARouter.getInstance().build("/market/quote/change").withString("defaultMarket", "HK").navigation(RuntimeEnvironment.getApplication());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication(), MarketQuoteChangeActivity.class); // the sign-in opened the main screen before
        assertNotNull(intent);
        MarketQuoteChangeActivity page = Robolectric.buildActivity(MarketQuoteChangeActivity.class, intent).setup().get();
        // The expected index comes from the activity's own market list, so the check holds
        // whatever order the markets are in.
        assertEquals(page.getMarketList().indexOf("HK"), ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
        MarketQuoteChangeListView hk = null;
        // The loop ends when the HK list holds two moves or after 60 seconds. If the limit is hit,
        // the asserts after it fail.
        for (long end = System.currentTimeMillis() + 60_000; (hk == null || hk.getDataList().size() < 2) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            // The real sleep gives background work time, and idleFor advances the paused main
            // looper's clock by 50 ms so that posted results run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their market argument, not by pager position. hk is
                // reassigned on every pass, so it holds the latest view.
                if ("HK".equals(f.requireArguments().getString("market"))) hk = f.requireView().findViewById(R.id.quote_change_list);
            }
        }
        // Alibaba's 52-week high is an alert type that is off.
        assertEquals(2, hk.getDataList().size());
        assertEquals("Meituan", name(hk.getRecyclerView(), 0));
        assertEquals("Tencent Holdings", name(hk.getRecyclerView(), 1));

        // The topic is built by WSApi from MK and HK. The payload's change_values are the values
        // the row shows after its alert name.
        backend.push(WSApi.quoteChangeTopic("MK", "HK"), JsonParser.parseString("{\"id\": 9, \"counter_id\": \"ST/HK/1810\", \"name\": \"Xiaomi Corporation\","
                + " \"alert_type\": 1, \"alert_name\": \"Rapid rise\", \"alert_time\": 1765790000, \"emotion\": 1, \"change_values\": [\"+3.40%\", \"1.5M\"]}"));
        // Copied into an effectively final local so the lambda can capture it.
        MarketQuoteChangeListView list = hk;
        Await.until(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a push goes in 300 ms later
            return list.getDataList().size() == 3;
        });
        assertEquals("Xiaomi Corporation", name(hk.getRecyclerView(), 0));
        // The alert text joins alert_name and each change value with single spaces: "Rapid rise",
        // "+3.40%" and "1.5M" read "Rapid rise +3.40% 1.5M".
        assertEquals("Rapid rise +3.40% 1.5M", ((TextView) hk.getRecyclerView().getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_alert)).getText().toString());
        assertEquals(3, hk.getDataList().size());
    }

    @Test
    public void theMarketTabsCardListsTheLatestMovesAndOpensTheLists() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the market tab that hosts the card.
        main.getTabLayout().selectTab(1);
        View feed = null;
        GlobalPurchaseQuoteChangeView card = null;
        // The wait ends when the card is found and its list holds four moves, or after 60 seconds.
        for (long end = System.currentTimeMillis() + 60_000; (card == null || card.<MarketQuoteChangeListView>findViewById(R.id.quote_change_list).getDataList().size() < 4) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // feed keeps the view of the last market feed fragment found. Until one exists,
                // the pass is skipped.
                if (f instanceof MarketDiscoverFragment) feed = f.requireView();
            }
            if (feed == null) continue;
            // Laying the feed out on each pass lets lazily built children, such as a
            // RecyclerView's rows, exist before find walks them.
            feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            feed.layout(0, 0, 1080, 1920);
            card = find(feed);
        }
        MarketQuoteChangeListView list = card.findViewById(R.id.quote_change_list);
        // Every market's moves of the alert types on, newest first (the feed has no market of its own).
        assertEquals(4, list.getDataList().size());
        assertEquals("Tesla", list.getDataList().get(0).getName());

        card.findViewById(R.id.tv_more).performClick();
        // getNextStartedActivity takes the latest intent the main screen started, which must
        // target the lists screen.
        assertEquals(MarketQuoteChangeActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A depth-first search of the view tree for the first GlobalPurchaseQuoteChangeView, returning
     * null when there is none.
     */
    private static GlobalPurchaseQuoteChangeView find(View view) {
        if (view instanceof GlobalPurchaseQuoteChangeView) return (GlobalPurchaseQuoteChangeView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GlobalPurchaseQuoteChangeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
