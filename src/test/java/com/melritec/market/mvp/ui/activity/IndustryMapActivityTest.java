/*
 * Drives the industry map screen under Robolectric against a local backend that is started before
 * each test and stopped after it. The test reaches the activity through the shared all-functions
 * helper and builds it from the intent it returns. It then reads the shown page's rows through
 * names, which polls the fragment manager until a resumed stocks fragment has laid out exactly the
 * expected number of rows. After a tab is selected, the main looper must be idled before the
 * pager's current item and the next page's rows are checked.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.IndustryMapStocksFragment;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;

/** L2: market tab -> all functions -> Industry map: /discovery/industry_map has a tab per industry of the market; each page lists the industry's stocks by change. */
@RunWith(RobolectricTestRunner.class)
public class IndustryMapActivityTest {
    /**
     * Assigned in startBackend before each test and stopped in stopBackend after it.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The names of the shown (resumed) page's stocks once it lists count rows. */
    private static String names(IndustryMapActivity page, int count) throws InterruptedException {
        // The lambda yields null while no resumed stocks page shows count rows, and the joined
        // names once one does.
        return MarketFunctionMenuTest.await(() -> {
            for (Fragment each : page.getSupportFragmentManager().getFragments()) {
                // Stocks fragments that are not resumed are skipped, so only the shown tab's rows
                // are read and a neighbouring tab's rows never end up in the result.
                if (!(each instanceof IndustryMapStocksFragment) || !each.isResumed() || each.getView() == null) continue;
                RecyclerView list = (RecyclerView) each.getView();
                // Robolectric runs no layout pass of its own, so the list is measured and laid out
                // by hand before its children are counted.
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                // A page with a different row count is passed over, so a list that is still
                // filling keeps the poll going.
                if (list.getChildCount() != count) continue;
                StringBuilder out = new StringBuilder();
                // Each row's tv_name text is followed by ';', so three rows give "A;B;C;" with a
                // trailing separator.
                for (int i = 0; i < count; i++) out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
                return out.toString();
            }
            return null;
        });
    }

    @Test
    public void eachIndustryTabListsItsStocksByChange() throws Exception {
        // The helper returns the intent that the all-functions entry starts. Robolectric does not
        // launch it, so the activity is built from it by hand.
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Industry map");
        assertEquals(IndustryMapActivity.class.getName(), intent.getComponent().getClassName());
        IndustryMapActivity page = Robolectric.buildActivity(IndustryMapActivity.class, intent).setup().get();

        // The HK map: Internet, Banks, Insurance; the first page lists Internet's stocks, the highest change first.
        assertEquals("Meituan;Tencent Holdings;Alibaba Group;", names(page, 3));
        assertEquals("Hong Kong industries", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(1).select();
        // Selecting the tab posts work to the main looper. Idling the looper lets the pager move
        // to page 1 before it is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPagerForScrollView) page.findViewById(R.id.vp_industry)).getCurrentItem());
        assertEquals("China Construction Bank;ICBC;HSBC Holdings;", names(page, 3));
    }
}
