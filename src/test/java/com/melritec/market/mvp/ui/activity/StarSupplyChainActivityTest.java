/*
 * Opens the star supply-chain page the way a user reaches it, from the market tab's all-functions
 * menu, and checks it against a freshly started local backend. Each row must show its star
 * company's change once the quotes arrive, along with the supplier count and the suppliers' names.
 * Clicking a row must route to the stock detail page with that company's counter id.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import testutil.Nav;
import testutil.Views;

/**
 * L3: market tab -> all functions -> Star supply chains (the server's link /market/supply_star_list): the star companies
 * with their change and their suppliers; a row opens the stock.
 */
@RunWith(RobolectricTestRunner.class)
public class StarSupplyChainActivityTest {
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
    public void theStarCompaniesShowTheirSuppliersAndARowOpensTheStock() throws Exception {
        // Returns the intent the menu entry started. The class check proves that the server's link
        // resolves to this activity.
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("Star supply chains");
        assertEquals(StarSupplyChainActivity.class.getName(), intent.getComponent().getClassName());
        StarSupplyChainActivity page = Robolectric.buildActivity(StarSupplyChainActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();

        // The rows' changes show once the quotes of the page's counters came back.
        TextView tesla = MarketFunctionMenuTest.await(() -> Views.find(root, "Tesla(TSLA.US)"));
        // The change sits in the same row as the name, so it is looked up from the name view's
        // parent.
        TextView change = ((View) tesla.getParent()).findViewById(R.id.tv_up_down);
        // Before the quotes come back the field does not end in "%", so waiting for a trailing "%"
        // waits for the quote.
        MarketFunctionMenuTest.await(() -> change.getText().toString().endsWith("%") ? true : null);
        assertEquals("-1.02%", change.getText().toString());
        // Tesla's two suppliers, Xiaomi's one.
        assertNotNull(Views.find(root, "2 suppliers"));
        assertNotNull(Views.find(root, "CATL"));
        assertNotNull(Views.find(root, "Xiaomi Corporation(1810.HK)"));
        assertNotNull(Views.find(root, "1 supplier"));

        // Called before the click, as the other tests here do whenever the router opens a stock
        // page.
        Nav.routerApp();
        ((View) tesla.getParent()).performClick();
        Intent stock = Nav.nextStarted(RuntimeEnvironment.getApplication(), DynamicStockDetailActivity.class);
        // The row passes the counter id in the form type/market/code, here Tesla's US listing.
        assertEquals(List.of("ST/US/TSLA"), stock.getStringArrayListExtra("counterIds"));
    }
}
