/*
 * Opens AAPL's stock page through DcaStockPage against a fresh backend, then checks its plan card
 * and the plan detail page the card opens. Plans come from the backend's "trade_dca_plans" map.
 * The second test adds two plans to that map before the page opens, so the card sees three. Each
 * step polls with Await.until and finds views by their shown text through Views. Every opened page
 * is rebuilt from the intent Nav.nextStarted returns.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.mdtrade.widget.view.StockDetailRspOrderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** T6: the stock page's plan card (an account that may hold plans) lists the stock's plan the server keeps; a tap opens the plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MyRspOrderDetailActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // Reset before every test, so no click state from an earlier test carries into this one.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static StockDetailRspOrderView card(View in) {
        // Returns the first StockDetailRspOrderView anywhere under in, or null while the page has
        // none, which keeps the waits polling.
        return Views.first(in, StockDetailRspOrderView.class);
    }

    private DynamicStockDetailActivity openApplesPage() throws Exception {
        return DcaStockPage.open(backend, "ST/US/AAPL");
    }

    @Test
    public void theStockPagesPlanOpensItsDetail() throws Exception {
        DynamicStockDetailActivity page = openApplesPage();
        View root = page.getWindow().getDecorView();
        // AAPL's one active plan (t_dca_plans.json): its status and days in the card's row
        Await.until(() -> card(root) != null && card(root).isShown() && Views.find(card(root), "Day 5 of every month") != null);
        assertNotNull(Views.find(card(root), "Active"));
        card(root).performClick();

        Intent opened = Nav.nextStarted(page, MyRspOrderDetailActivity.class);
        assertNotNull(opened);
        MyRspOrderDetailActivity detail = Robolectric.buildActivity(MyRspOrderDetailActivity.class, opened).setup().get();
        View rows = detail.findViewById(com.melritec.trade.R.id.ll_rsp_detail);
        // The detail rows fill asynchronously, so the amount is awaited first; each other field is
        // then looked up once.
        Await.until(() -> Views.find(rows, "500.00 USD") != null);
        for (String shown : new String[]{"Apple Inc.", "Active", "Day 5 of every month", "2027-01-05"}) {
            assertNotNull(shown, Views.find(rows, shown));
        }
        // The detail holds exactly five rows, so an added or a missing row fails here.
        assertEquals(5, ((ViewGroup) rows).getChildCount());
    }

    /** With several plans the card counts the active and paused ones (not the ended) and lists them when tapped; a row opens its plan. */
    @Test
    @SuppressWarnings("unchecked")
    public void severalPlansAreCountedAndListed() throws Exception {
        Map<String, JsonObject> plans = (Map<String, JsonObject>) backend.state.get("trade_dca_plans");
        for (String[] p : new String[][]{{"P2003", "Suspended", "Weekly"}, {"P2004", "Finished", "Daily"}}) {
            // Each extra plan is a deep copy of P2001 with its own id, status, frequency and day
            // 1. Only those fields differ, and P2001 itself is left unchanged.
            JsonObject plan = plans.get("P2001").deepCopy();
            plan.addProperty("plan_id", p[0]);
            plan.addProperty("status", p[1]);
            plan.addProperty("frequency", p[2]);
            plan.addProperty("invest_day", 1);
            plans.put(p[0], plan);
        }
        DynamicStockDetailActivity page = openApplesPage();
        View root = page.getWindow().getDecorView();
        // Active P2001 plus suspended P2003 make "2 plans"; P2004, finished, is not counted.
        Await.until(() -> card(root) != null && Views.find(card(root), "2 plans") != null);
        View list = card(root).findViewById(com.melritec.trade.R.id.rv_trade_rsp);
        // The list stays hidden until the card is tapped.
        assertEquals(View.GONE, list.getVisibility());
        card(root).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The weekly plan with day 1 reads "Every Monday".
        assertNotNull(Views.find(list, "Every Monday"));
        // The suspended plan is labelled "Paused". The label's parent is its row, and a click on
        // that row opens the plan.
        View paused = (View) Views.find(list, "Paused").getParent();
        paused.performClick();
        assertEquals("P2003", Nav.nextStarted(page, MyRspOrderDetailActivity.class).getStringExtra("plan_id"));
    }
}
