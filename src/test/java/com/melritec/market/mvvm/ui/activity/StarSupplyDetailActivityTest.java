/*
 * Checks the supply-chain page for one company against the test backend. The test follows its
 * route from the main screen, rebuilds the started activity from the captured intent, and waits on
 * the asynchronous loads before asserting. It then checks the title, the revenue list with its
 * expandable figures and the supplier group, and ends by tapping a supplier to open its stock.
 * Each test gets its own backend server, started before it and stopped after it.
 */
package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** W9: a company's supply chain (/market/supply_star_detail): its title, figures, revenue by business and its suppliers, each opening its stock. */
@RunWith(RobolectricTestRunner.class)
public class StarSupplyDetailActivityTest {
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
     * Reads a TextView's text by id under any root, so the same lookup serves the window, a list
     * row or a group view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theCompanysFiguresRevenueAndSuppliersShowAndASupplierOpensItsStock() throws Exception {
        // Marks the splash guide as shown before MainActivity is built.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ARouter.getInstance().build("/market/supply_star_detail").withString("counter_id", "ST/US/TSLA").navigation(main);
        // The route only records a start on the main screen, so the page is built from that
        // captured intent on the next line.
        Intent started = Nav.nextStarted(main, StarSupplyDetailActivity.class);
        assertNotNull(started);
        StarSupplyDetailActivity page = Robolectric.buildActivity(StarSupplyDetailActivity.class, started).setup().get();

        View titleBar = page.findViewById(R.id.title_bar);
        // The title fills in only once the server answers, so this waits for it instead of reading
        // it at once.
        Await.until(() -> text(titleBar, R.id.title_bar_title).equals("Tesla (TSLA.US)"));
        assertEquals("Tesla", text(page.getWindow().getDecorView(), R.id.tv_company_name));

        // Revenue: the total and a row per business with its share; the figures open under the arrow.
        RecyclerView businesses = page.findViewById(R.id.rv_business);
        // The revenue total and rows come asynchronously, so this waits for the three business
        // rows before reading any figure.
        Await.until(() -> businesses.getAdapter() != null && businesses.getAdapter().getItemCount() == 3);
        assertEquals("98.00B", text(page.getWindow().getDecorView(), R.id.tv_value));
        // A RecyclerView has no child views until it is measured and laid out, so getChildAt would
        // return null without these two calls.
        businesses.measure(1080, 1920);
        businesses.layout(0, 0, 1080, 1920);
        assertEquals("10.20%", text(businesses.getChildAt(1), R.id.tv_percent));
        // The expand arrow gets its click listener only after the data arrives; a click before
        // that would do nothing and the more-info section would stay hidden.
        Await.until(() -> page.findViewById(R.id.iv_expand).hasOnClickListeners());
        page.findViewById(R.id.iv_expand).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_more_info).getVisibility());
        assertEquals("52.85", text(page.getWindow().getDecorView(), R.id.tv_ratio));
        assertEquals("10.40%", text(page.getWindow().getDecorView(), R.id.tv_roe));

        // Its suppliers (it supplies no star company): a tapped one opens its stock page.
        RecyclerView groups = page.findViewById(R.id.rv_supply_group);
        // The page should show exactly one group, the suppliers, because the company supplies no
        // star company.
        Await.until(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        groups.measure(1080, 1920);
        groups.layout(0, 0, 1080, 1920);
        View group = groups.getChildAt(0);
        assertEquals("Suppliers", text(group, R.id.tv_group_name));
        ViewGroup companies = group.findViewById(R.id.ll_companies);
        assertEquals(2, companies.getChildCount());
        assertEquals("NVIDIA", text(companies.getChildAt(1), R.id.tv_name));
        // Taking the router's application here lets the next line read the stock page's start from
        // it rather than from the page.
        android.app.Application app = Nav.routerApp();
        companies.getChildAt(0).performClick();
        Intent stock = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertEquals(Collections.singletonList("ST/SZ/300750"), stock.getStringArrayListExtra("counterIds"));
    }
}
