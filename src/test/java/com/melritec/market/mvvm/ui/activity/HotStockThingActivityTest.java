package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.ws.WSApi;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvp.ui.widget.market.MarketQuoteChangeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;
import lb.quote.gateway.QuoteChangeDetailOuterClass.QuoteChangeDetail;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/**
 * Market tab -> all functions -> Hot stock moves: /market/hot_stock_move has an "All" tab and one per market the
 * server turns on, in its order; the link's market is shown first; each page lists its market's moves, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class HotStockThingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The page of market's list once it has the server's answer. */
    private static MarketQuoteChangeListView answered(HotStockThingActivity page, String market) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!market.equals(f.requireArguments().getString("market")) || f.getView() == null) continue;
                MarketQuoteChangeListView moves = f.getView().findViewById(R.id.quote_change_list);
                return moves.getQuoteAdapter().hasEmptyView() ? moves : null;
            }
            return null;
        });
    }

    /** The page opened by its route from the main screen with a market and a date. */
    private static HotStockThingActivity open(String market, String date) {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build("/market/hot_stock_move").withString("market", market).withString("date", date).navigation(main);
        Intent started = Nav.nextStarted(main, HotStockThingActivity.class);
        assertNotNull(started);
        return Robolectric.buildActivity(HotStockThingActivity.class, started).setup().get();
    }

    /** The names in the page of market once it lists count moves. */
    private static String names(HotStockThingActivity page, String market, int count) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (!market.equals(f.requireArguments().getString("market")) || f.getView() == null) continue;
                MarketQuoteChangeListView moves = f.getView().findViewById(R.id.quote_change_list);
                if (moves.getDataList().size() != count) return null;
                RecyclerView list = moves.getRecyclerView();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                StringBuilder out = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    out.append(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.tv_name)).getText()).append(';');
                }
                return out.toString();
            }
            return null;
        });
    }

    @Test
    public void theLinksMarketOpensFirstAndEachTabListsItsMarketsMoves() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Hot stock moves");
        assertEquals(HotStockThingActivity.class.getName(), intent.getComponent().getClassName());
        HotStockThingActivity page = Robolectric.buildActivity(HotStockThingActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Tabs: All, then HK, US, CN, SG (the server's markets); the link asks for US.
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("US", String.valueOf(pager.getAdapter().getPageTitle(2)));
        assertEquals(2, pager.getCurrentItem());
        // Apple's and Tesla's moves, newest first; All has every market's moves of the alert types on.
        assertEquals("Tesla;Apple Inc.;", names(page, "US", 2));
        assertEquals("Tesla;Apple Inc.;Meituan;Tencent Holdings;", names(page, "", 4));

        page.findViewById(R.id.back_button).performClick();
        assertEquals(true, page.isFinishing());
    }

    /** A link's date lists that day's moves only (each market's own day): none on the 14th, HK's on the 15th. */
    @Test
    public void aLinksDateListsThatDaysMovesOnly() throws Exception {
        HotStockThingActivity before = open("HK", "2025-12-14");
        assertEquals(0, answered(before, "HK").getDataList().size());
        assertEquals(0, answered(before, "").getDataList().size());

        HotStockThingActivity day = open("HK", "2025-12-15");
        assertEquals("Meituan;Tencent Holdings;", names(day, "HK", 2));
    }

    /** A market with no moves yet takes its first pushed move: the row replaces the empty view. */
    @Test
    public void aPushedMoveFillsAMarketThatHadNone() throws Exception {
        HotStockThingActivity page = open("SG", null);
        assertEquals(0, answered(page, "SG").getDataList().size());

        WSApi.onReceived(WSApi.quoteChangeTopic("MK", "SG"), QuoteChangeDetail.newBuilder().setId(31).setCounterId("ST/SG/D05")
                .setName("DBS Group").setAlertType(1).setAlertName("Rapid rise").setAlertTime(1765790000L).setEmotion(1).build());
        assertEquals("DBS Group;", names(page, "SG", 1));
    }

    /** A dated page keeps its day's list: a push of a later day stays out, one of its own day goes on top. */
    @Test
    public void aDatedPageTakesOnlyItsDaysPushes() throws Exception {
        HotStockThingActivity page = open("SG", "2025-12-14");
        assertEquals(0, answered(page, "SG").getDataList().size());

        String topic = WSApi.quoteChangeTopic("MK", "SG");
        WSApi.onReceived(topic, QuoteChangeDetail.newBuilder().setId(41).setCounterId("ST/SG/D05").setName("On the 15th")
                .setAlertType(1).setAlertName("Rapid rise").setAlertTime(1765790000L).setEmotion(1).build());
        WSApi.onReceived(topic, QuoteChangeDetail.newBuilder().setId(42).setCounterId("ST/SG/D05").setName("On the 14th")
                .setAlertType(1).setAlertName("Rapid rise").setAlertTime(1765700000L).setEmotion(1).build());
        assertEquals("On the 14th;", names(page, "SG", 1));
    }
}
