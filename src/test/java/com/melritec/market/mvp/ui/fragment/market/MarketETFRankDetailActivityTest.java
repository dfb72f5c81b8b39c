/*
 * Reaches MarketETFRankDetailActivity through MarketFunctionMenuTest.openFromAllFunctions, against
 * a local BackendServer, and checks its two ranking tabs. It covers the title, the names each tab
 * lists, switching tabs from the ranking sheet, and a row click that starts the detail page. The
 * tab pages are the pager adapter's fragments, found by their switcher tags, and every wait reuses
 * MarketFunctionMenuTest.await.
 */
package com.melritec.market.mvp.ui.fragment.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.adapter.StockAdapter;
import com.melritec.market.mvp.ui.fragment.market.dialog.ETFRankTypeBottomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Nav;

/**
 * L5 hot ETFs: from the market tab's all functions, the US rankings as tabs, each listing its ETFs by change; the
 * ranking sheet switches the tab and the page; a row opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketETFRankDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static String pageTag(int position) {
        // This is the tag a FragmentPagerAdapter gives each page fragment, built from the pager's
        // id and the position; position 1 of vp_rank_container gives "android:switcher:<id>:1".
        return "android:switcher:" + R.id.vp_rank_container + ":" + position;
    }

    /** The names the page at position lists, once its ETFs are in. */
    private static List<String> names(MarketETFRankDetailActivity page, int position) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            Fragment child = page.getSupportFragmentManager().findFragmentByTag(pageTag(position));
            // Returning null keeps await polling: a missing fragment, a view not yet created and
            // an empty list all count as not loaded.
            if (child == null || child.getView() == null) return null;
            List<String> names = new ArrayList<>();
            for (Stock stock : ((StockAdapter) ((RecyclerView) child.getView()).getAdapter()).getData()) names.add(stock.name);
            return names.isEmpty() ? null : names;
        });
    }

    @Test
    public void theHotEtfRankingsListTheirEtfsByChangeAndTheSheetSwitchesThem() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Hot ETFs");
        assertEquals(MarketETFRankDetailActivity.class.getName(), intent.getComponent().getClassName());
        MarketETFRankDetailActivity page = Robolectric.buildActivity(MarketETFRankDetailActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.vp_rank_container);
        // await stops on a non-null value, so the condition maps to true or null; it waits until
        // both tabs exist.
        MarketFunctionMenuTest.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 ? true : null);
        assertEquals(page.getString(R.string.market_hot_us_etf), ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText().toString());
        assertEquals(List.of("Invesco QQQ Trust", "SPDR S&P 500 ETF"), names(page, 0));

        page.findViewById(R.id.iv_more_down).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The sheet is added under the tag "ETFRankTypeBottomDialog". Clicking the second child of
        // its root moves the pager to item 1, as the asserts below confirm.
        ETFRankTypeBottomDialog sheet = (ETFRankTypeBottomDialog) page.getSupportFragmentManager().findFragmentByTag("ETFRankTypeBottomDialog");
        ((ViewGroup) sheet.requireView()).getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(List.of("Invesco QQQ Trust"), names(page, 1));

        // A row opens the ETF's stock page.
        View root = page.getWindow().getDecorView();
        // A RecyclerView only creates row views during layout, so the window is sized to 1080×1920
        // before getChildAt(0) is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ((RecyclerView) page.getSupportFragmentManager().findFragmentByTag(pageTag(1)).requireView()).getChildAt(0).performClick();
        Intent stock = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        // The first row of page 1 starts the detail page with its counter id as the only entry of
        // counterIds.
        assertEquals(List.of("ETF/US/QQQ"), stock.getStringArrayListExtra("counterIds"));
    }
}
