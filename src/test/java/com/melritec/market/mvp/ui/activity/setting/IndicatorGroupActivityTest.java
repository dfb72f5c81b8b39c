/*
 * Walks from the detail page settings screen to the indicator list and checks how the indicators
 * split over the pager's two tabs. Each activity is built from the intent the previous step
 * started. The pager's pages are found by the tag FragmentPagerAdapter gives each page:
 * "android:switcher:" plus the pager id and the position. The test waits until both pages exist,
 * have views and show their indicators.
 */
package com.melritec.market.mvp.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.StockDetailPageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** M4: the detail page settings' chart item opens the chart's indicators, the main ones first, the auxiliary ones on the second tab. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorGroupActivityTest {

    @Test
    public void theChartItemListsTheMainAndTheAuxiliaryIndicators() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/stock_detail_setting").navigation(from);
        Intent settingsIntent = Nav.nextStarted(from, StockDetailPageSettingActivity.class);
        assertNotNull(settingsIntent);
        StockDetailPageSettingActivity settings = Robolectric.buildActivity(StockDetailPageSettingActivity.class, settingsIntent).setup().get();
        // The indicator list's intent is looked for among those started from this application, not
        // from settings, so the application is fetched before the click.
        android.app.Application app = Nav.routerApp();
        settings.findViewById(R.id.item_chart_setting).performClick();
        Intent opened = Nav.nextStarted(app, IndicatorGroupActivity.class);
        assertNotNull(opened);
        IndicatorGroupActivity page = Robolectric.buildActivity(IndicatorGroupActivity.class, opened).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The array slots let the wait's lambda store the fragments it finds, for the assertions
        // that follow.
        Fragment[] pages = {null, null};
        Await.until(() -> (pages[0] = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")) != null
                && (pages[1] = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")) != null
                && pages[0].getView() != null && pages[1].getView() != null
                && Views.find(pages[0].getView(), "BOLL") != null && Views.find(pages[1].getView(), "MACD") != null);
        assertNotNull(Views.find(pages[0].getView(), "BOLL"));
        // Each indicator appears on only one tab: BOLL on the main page and MACD on the auxiliary
        // one.
        assertNull(Views.find(pages[0].getView(), "MACD"));
        assertNotNull(Views.find(pages[1].getView(), "MACD"));
        assertNull(Views.find(pages[1].getView(), "BOLL"));
        assertEquals(0, pager.getCurrentItem());

        // The "Auxiliary" text sits inside the tab, so the loop climbs parents until it reaches
        // the TabLayout.TabView that handles the click.
        View tab = Views.find(page.findViewById(R.id.sds_view_data), "Auxiliary");
        while (!(tab instanceof TabLayout.TabView)) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        Await.until(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
    }
}
