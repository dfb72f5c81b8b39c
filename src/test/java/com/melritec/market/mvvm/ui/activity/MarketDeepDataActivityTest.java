/*
 * Tests the deep data page with a fresh backend and an emptied watchlist cache for each test. The
 * first test follows three counters one at a time, waiting for each to be counted. It then opens
 * the page and reads each tab's rows, finding the fragment by its "tab" argument. Clicking a US
 * row checks that the stock page receives that tab's whole counter list and the clicked index. The
 * second test opens the page twice in one process: the explanation dialog appears by itself the
 * first time, and on the second opening only after a tap on the title bar's right button.
 */
package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.rust.RustApi;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import prefs.AppPreferences;
import testutil.Nav;

/**
 * Market tab -> all functions -> Deep data: /discovery/deep_sector has a Watchlist tab and one per market the server
 * turns on; each lists the stocks that have deep data, a row opens the stock's page; the explanation opens by itself once.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDeepDataActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // The follow loop below expects the "all" group count to go 1, 2, 3, so the cache is
        // cleared before it runs.
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The rows of the page of tab, once it shows any. */
    private static ViewGroup rows(MarketDeepDataActivity page, String tab) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Skips fragments without a view or arguments, and the pages of other tabs.
                if (f.getView() == null || f.getArguments() == null || !tab.equals(f.getArguments().getString("tab"))) continue;
                ViewGroup list = f.getView().findViewById(R.id.ll_rank);
                // Returns the row container only once it has at least one child; until then the
                // result is null.
                return list.getChildCount() > 0 ? list : null;
            }
            return null;
        });
    }

    private static String names(ViewGroup rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row contributes its tv_name text followed by ';', which is why the expected
            // strings end in ';'.
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return out.toString();
    }

    private static MarketDeepDataActivity open(Intent intent) {
        MarketDeepDataActivity page = Robolectric.buildActivity(MarketDeepDataActivity.class, intent).setup().get();
        // Lets posted setup work run before the caller reads the page.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void eachTabListsItsStocksWithDeepDataAndARowOpensTheStock() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Deep data");
        assertEquals(MarketDeepDataActivity.class.getName(), intent.getComponent().getClassName());
        // Followed: Apple and Tencent have deep data, the S&P 500 ETF has none.
        List<String> followed = Arrays.asList("ST/US/AAPL", "ETF/US/SPY", "ST/HK/700");
        for (int i = 0; i < followed.size(); i++) { // one at a time: the watchlist's order is the order they reach the server
            ServiceRouter.INSTANCE.service(WatchListManagerService.class).addCounter(followed.get(i), new RustApi.EmptyCallback());
            // A copy that the lambda can capture, since i changes on each pass.
            int count = i + 1;
            // Waits until the "all" group holds i + 1 counters before the next add is sent.
            MarketFunctionMenuTest.await(() -> WatchListManager.getInstance().getGroupCounterCount("all") == count ? true : null);
        }
        MarketDeepDataActivity page = open(intent);

        ViewPager pager = page.findViewById(R.id.view_pager);
        // The Watchlist tab plus the server's markets; the test reads four of the five.
        assertEquals(5, pager.getAdapter().getCount());
        // The followed ETF has no deep data, so the watch tab lists only two rows.
        assertEquals("Tencent Holdings;Apple Inc.;", names(rows(page, "watch")));
        assertEquals("Tencent Holdings;Alibaba Group;Meituan;", names(rows(page, "HK")));
        assertEquals("Kweichow Moutai;CATL;", names(rows(page, "CN")));

        ViewGroup us = rows(page, "US");
        assertEquals("Apple Inc.;Microsoft;NVIDIA;Tesla;", names(us));
        // The third row, so position is 2, and counterIds carries the whole US list in row order.
        us.getChildAt(2).performClick();
        Intent stock = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertEquals(2, stock.getIntExtra("position", -1));
        assertEquals(Arrays.asList("ST/US/AAPL", "ST/US/MSFT", "ST/US/NVDA", "ST/US/TSLA"), stock.getStringArrayListExtra("counterIds"));
    }

    @Test
    public void theExplanationOpensByItselfOnlyTheFirstTimeAndFromTheTitleBar() throws Exception {
        // The page is started directly with an explicit intent here, not through the menu.
        AppPreferences.markSplashGuideShown();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDeepDataActivity.class);
        MarketDeepDataActivity first = open(intent);
        // The dialog fragment is already present right after the first setup.
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag("BottomTipDialog"));

        // Same intent, same process: the earlier showing keeps the dialog from opening by itself
        // again.
        MarketDeepDataActivity second = open(intent);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("BottomTipDialog"));
        ((CustomTitleBar) second.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        // Lets the dialog's fragment transaction run before it is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("BottomTipDialog"));
    }
}
