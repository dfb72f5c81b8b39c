/*
 * Tests the stock detail settings page against a local backend. Before each test the config
 * manager refreshes from the server, and the test waits until template 1 supports the overview.
 * The test then registers on the default EventBus to record UserBehaviorEvents. The first test
 * routes to the page, finds quote checked, and picks overview: overview alone becomes checked, 2
 * is stored under quote_tab_order, and an event with tab order 2 is posted. The second opens the
 * page with tpl 20 and expects both overview items to be hidden.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.market.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import event.UserBehaviorEvent;
import prefs.AppPreferences;
import testutil.Nav;

/** M8: the detail page settings offer the default tab where the stock's template has an overview, and store the choice. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailPageSettingActivityTest {

    private BackendServer backend;
    /**
     * Filled by onUserBehavior; JUnit makes a new test instance per test method, so the list
     * starts empty each time.
     */
    private final List<UserBehaviorEvent> posted = new ArrayList<>();

    /**
     * EventBus calls this for every UserBehaviorEvent posted while the instance is registered.
     */
    @Subscribe
    public void onUserBehavior(UserBehaviorEvent event) {
        posted.add(event);
    }

    @Before
    public void configsFromServer() throws Exception {
        backend = BackendServer.start();
        ConfigManager2.getInstance().refresh();
        // Waits for the refreshed configs, so the page reads the server's overview support for
        // template 1.
        testutil.Await.until(() -> ConfigManager2.getInstance().isOverviewSupported(1));
        // Unregistered in stop(), so a finished test's instance receives no later events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Test
    public void choosingOverviewMakesItTheDefaultTab() {
        // A plain started activity is the context to navigate from, so Nav.nextStarted(from) can
        // pick up the intent the route started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/market/stock_detail_setting").navigation(from);
        StockDetailPageSettingActivity page = Robolectric.buildActivity(StockDetailPageSettingActivity.class, Nav.nextStarted(from)).setup().get();
        CommonListItemView quote = page.findViewById(R.id.item_default_page_quote);
        CommonListItemView overview = page.findViewById(R.id.item_default_page_overview);
        assertEquals(View.VISIBLE, overview.getVisibility());
        assertTrue(quote.getCheckBox().isChecked());   // nothing stored: quote first

        overview.performClick();

        assertTrue(overview.getCheckBox().isChecked());
        assertFalse(quote.getCheckBox().isChecked());
        // Choosing overview stores 2, and the posted event carries the same order.
        assertEquals(2, AppPreferences.getInt("quote_tab_order"));
        assertEquals(2, posted.get(0).getTabOrder());
    }

    @Test
    public void anOptionHasNoDefaultTabChoice() {
        // With tpl 20 in the extras, the overview default-tab choice and the chart overview
        // setting are both gone.
        Intent intent = new Intent().putExtra("tpl", 20);
        StockDetailPageSettingActivity page = Robolectric.buildActivity(StockDetailPageSettingActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.item_default_page_overview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.item_chart_overview_setting).getVisibility());
    }
}
