package com.melritec.market.mvp.ui.fragment.market;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melritec.common.global.entity.Stock;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.adapter.StockAdapter;
import com.melritec.market.mvp.ui.fragment.market.dialog.RankSecTagDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testutil.Nav;

/**
 * L5 rankings: a server link (the market tab's all functions) opens a market's rankings at the category and
 * sub-category it names; each sub-category is a page of the market's stocks in its order; the sub-category sheet
 * switches the page; a row opens the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketRankDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The first three counters the page at position lists, once its stocks are in. */
    private static List<String> firstThree(MarketRankDetailActivity page, int position) throws InterruptedException {
        return MarketFunctionMenuTest.await(() -> {
            Fragment child = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_rank_container + ":" + position);
            if (child == null || child.getView() == null) return null;
            List<String> ids = new ArrayList<>();
            for (Stock stock : ((StockAdapter) ((RecyclerView) child.getView()).getAdapter()).getData()) ids.add(stock.counter_id);
            return ids.size() < 3 ? null : ids.subList(0, 3);
        });
    }

    @Test
    public void aLinkOpensTheRankingItNamesAndTheSheetSwitchesIt() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("HK top losers");
        MarketRankDetailActivity page = Robolectric.buildActivity(MarketRankDetailActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.vp_rank_container);
        // Stocks (gainers, losers) and ETFs (gainers): one page each; the link's stocks/losers is shown.
        MarketFunctionMenuTest.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 ? true : null);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("HK Rankings", ((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_sec_tag).getVisibility());
        assertEquals(List.of("ST/HK/2318", "ST/HK/9988", "ST/HK/5"), firstThree(page, 1));

        // Page 0 is kept with its first list: emptied, it shows the pick's reload once that is in.
        ((StockAdapter) ((RecyclerView) page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_rank_container + ":0").requireView()).getAdapter()).setList(new ArrayList<>());
        page.findViewById(R.id.iv_sec_tag_more).performClick();
        RankSecTagDialog sheet = (RankSecTagDialog) ShadowDialog.getLatestDialog();
        ListView tags = (ListView) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        Shadows.shadowOf(tags).performItemClick(0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of("ST/HK/3690", "ST/HK/1810", "ST/HK/700"), firstThree(page, 0));

        // A row opens the stock's page.
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ((RecyclerView) page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_rank_container + ":0").requireView()).getChildAt(0).performClick();
        Intent stock = Nav.nextStarted(page, DynamicStockDetailActivity.class);
        assertEquals("ST/HK/3690", stock.getStringArrayListExtra("counterIds").get(0));
    }
}
