package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.tab.TabPageIndicator;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.StockDetailWebViewFragment;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import testutil.Nav;
import testutil.Views;

/**
 * L3: an industrial chain's page (/market/industrial_chain_detail; the first commit opens it only from the market
 * page's chain cards, which no page places), opened for a stock's chain: its graph and introduction pages, its
 * stocks by part and link with their quotes, a stock opening its detail page, its related chains, and the tree button
 * listing the stock's chains, one of which replaces the page.
 */
@RunWith(RobolectricTestRunner.class)
public class StockIndustryChainDetailActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aStocksChainShowsItsPagesAndTheTreeOpensAnotherOfTheStocksChains() throws Exception {
        ARouter.getInstance().build("/market/industrial_chain_detail").withInt("industryId", 14)
                .withString("industryName", "Electric vehicles").withBoolean("isIndustry", true)
                .withString("counterId", "ST/HK/1810").withString("counterName", "Xiaomi Corporation")
                .withBoolean("clearFlag", true).navigation(Nav.routerApp());
        Intent intent = Nav.nextStarted(RuntimeEnvironment.getApplication(), StockIndustryChainDetailActivity.class);
        StockIndustryChainDetailActivity page = Robolectric.buildActivity(StockIndustryChainDetailActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        CustomTitleBar titleBar = page.findViewById(R.id.main_title_bar);
        assertEquals("Electric vehicles", titleBar.getTitleBarTitle().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getTitleBarRefresh().getVisibility());

        // An industry's chain: the graph, introduction, stocks and related tabs; the graph is its web page.
        TabPageIndicator tabs = page.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        StockDetailWebViewFragment graph = (StockDetailWebViewFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertEquals(CommonConst.CommonUrls.INDUSTRY_CHAIN_URL + "/14", graph.getUrl());

        // The stocks tab lists the chain's stocks by link, on their quotes; a stock opens its page among its link's.
        tabs.getTabView(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        TextView toyota = MarketFunctionMenuTest.await(() -> Views.find(root, "Toyota Motor"));
        assertNotNull(Views.find(root, "Carmakers"));
        assertNotNull(Views.find(root, "Xiaomi Corporation"));
        ((View) toyota.getParent().getParent()).performClick();
        Intent stock = Nav.nextStarted(RuntimeEnvironment.getApplication(), DynamicStockDetailActivity.class);
        assertEquals(List.of("ST/US/TSLA", "ST/JP/7203"), stock.getStringArrayListExtra("counterIds"));
        assertEquals(1, stock.getIntExtra("position", -1));

        // Related chains share a stock: smartphones (Xiaomi), not AI compute.
        tabs.getTabView(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertNotNull(MarketFunctionMenuTest.await(() -> Views.find(root, "Smartphones")));
        assertNull(Views.find(root, "AI compute"));

        // The tree lists Xiaomi's chains; picking one opens it for the same stock and closes this page.
        titleBar.getTitleBarRefresh().performClick();
        DialogFragment tree = MarketFunctionMenuTest.await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) return (DialogFragment) f;
            }
            return null;
        });
        View list = tree.getDialog().getWindow().getDecorView();
        // A rotation or restore makes the list (and the share panel) again as the framework does.
        assertNotNull(page.getSupportFragmentManager().getFragmentFactory().instantiate(page.getClassLoader(), tree.getClass().getName()));
        assertNotNull(page.getSupportFragmentManager().getFragmentFactory().instantiate(page.getClassLoader(),
                com.melritec.market.mvp.ui.dialog.StockIndustryChainShareDialog.class.getName()));
        TextView phones = MarketFunctionMenuTest.await(() -> Views.find(list, "Smartphones"));
        assertNotNull(Views.find(list, "Electric vehicles"));
        ((View) phones.getParent()).performClick();
        Intent next = Nav.nextStarted(page, StockIndustryChainDetailActivity.class);
        assertEquals(15, next.getIntExtra("industryId", 0));
        assertEquals("ST/HK/1810", next.getStringExtra("counterId"));
        assertTrue(page.isFinishing());

        // That chain's stocks tab lists its own stocks by link.
        StockIndustryChainDetailActivity phonesPage = Robolectric.buildActivity(StockIndustryChainDetailActivity.class, next).setup().get();
        ((TabPageIndicator) phonesPage.findViewById(R.id.tab_layout)).getTabView(2).performClick();
        View phonesRoot = phonesPage.getWindow().getDecorView();
        assertNotNull(MarketFunctionMenuTest.await(() -> Views.find(phonesRoot, "Apple Inc.")));
        assertNotNull(Views.find(phonesRoot, "Handset makers"));
    }
}
