/*
 * Drives the HK ETF page under Robolectric against a local backend that is started before each
 * test and stopped after it. The test opens the page through the all-functions menu. It then waits
 * until each tab's list fragment shows the expected codes. Next it edits one quote in the
 * backend's state and taps the title bar's right button, so the hot list can be seen to reorder
 * while the full list keeps its code order. The names helper finds a list fragment by its "type"
 * argument, so it works whichever tab is currently shown.
 */
package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melritec.common.global.entity.Stock;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.ui.fragment.HKEtfListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;

/**
 * Market tab -> all functions -> HK ETFs: /discovery/market_hk_etf has a Hot tab (the ETFs that move most today) and
 * a More tab (every HK ETF by code); the title bar's refresh loads the lists again.
 */
@RunWith(RobolectricTestRunner.class)
public class HKEtfActivityTest {
    /**
     * A fresh server for each test; its state map holds the quotes that the test edits partway
     * through.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Clears the static click-debounce state before this test performs any clicks.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The names the page of type lists, once it lists them as expected. */
    private static String names(HKEtfActivity page, String type, String expected) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals; it
        // keeps the latest listing so the method can return it after polling.
        String[] last = {null};
        MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Picks the fragment by its "type" argument ("hot" or "all"), not by its pager
                // position.
                if (f instanceof HKEtfListFragment && type.equals(f.requireArguments().getString("type"))) {
                    StringBuilder out = new StringBuilder();
                    for (Stock etf : ((com.chad.library.adapter.base.BaseQuickAdapter<Stock, ?>)
                            ((androidx.recyclerview.widget.RecyclerView) f.requireView()).getAdapter()).getData()) {
                        // Drops the first seven characters of the counter id, e.g. "ETF/HK/2823"
                        // becomes "2823".
                        out.append(etf.counter_id.substring(7)).append(';');
                    }
                    last[0] = out.toString();
                }
            }
            // The result is non-null only once the rendered codes equal expected.
            return expected.equals(last[0]) ? true : null;
        });
        return last[0];
    }

    @Test
    public void hotListsTheMoversMoreListsEveryEtfAndRefreshLoadsAgain() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("HK ETFs");
        assertEquals(HKEtfActivity.class.getName(), intent.getComponent().getClassName());
        HKEtfActivity page = Robolectric.buildActivity(HKEtfActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup before the fragments are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // By the size of today's change: 3033 -3.06%, 2828 +1.42%, 3188 +1.30%, 2800 +0.44%, 2823 +0.33%.
        assertEquals("3033;2828;3188;2800;2823;", names(page, "hot", "3033;2828;3188;2800;2823;"));
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Switches tabs through the tab segment, so the next assertion checks that the tab bar
        // moves the pager.
        page.<com.melritec.android.libui.tabindicator.LBTabSegment>findViewById(R.id.tab_segment).setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2800;2823;2828;3033;3188;", names(page, "all", "2800;2823;2828;3033;3188;"));

        // 2823 jumps 5%: the refresh puts it first among the hot ones.
        @SuppressWarnings("unchecked")
        JsonObject a50 = ((Map<String, JsonObject>) backend.state.get("quotes")).get("ETF/HK/2823");
        // Raising last_done gives 2823 a 5% change, which is larger than 3033's 3.06%, so it
        // should rank first while the others keep their order.
        a50.addProperty("last_done", "12.61");
        pager.setCurrentItem(0);
        ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn().performClick();
        assertEquals("2823;3033;2828;3188;2800;", names(page, "hot", "2823;3033;2828;3188;2800;"));
        // The full list is ordered by code, so the price change leaves it unchanged.
        assertEquals("2800;2823;2828;3033;3188;", names(page, "all", "2800;2823;2828;3033;3188;"));
        page.findViewById(R.id.title_bar_left_btn).performClick();
        assertTrue(page.isFinishing());
    }
}
