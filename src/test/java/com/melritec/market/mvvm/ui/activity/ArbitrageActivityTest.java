package com.melritec.market.mvvm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.common.global.entity.AHStockEntity;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.fragment.market.MarketFunctionMenuTest;
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel;
import com.melritec.wealth.service.wealthdata.engine.PortfolioDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import androidx.lifecycle.ViewModelProvider;
import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;

/**
 * Market tab -> all functions -> A/H arbitrage: /stock/ah/arbitrage/analyze shows the pair's A and H prices with their
 * change, the H premium (H in CNY over A, less one) and the gap in HKD, and the premium today, over one and five years.
 */
@RunWith(RobolectricTestRunner.class)
public class ArbitrageActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        PortfolioDataSource.getInstance().clearData();
        backend.stop();
    }

    private static ArbitrageActivity open() throws InterruptedException {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("A/H arbitrage");
        assertEquals(ArbitrageActivity.class.getName(), intent.getComponent().getClassName());
        ArbitrageActivity page = Robolectric.buildActivity(ArbitrageActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static String text(ArbitrageActivity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }

    @Test
    public void thePairsQuotesAndPremiumShowAndEachShareOpensItsStock() throws Exception {
        // the rates as the portfolio, loaded from the main screen, hands them to AppContext
        ArbitrageActivity page = open();
        testutil.Await.until(() -> PortfolioDataSource.getInstance().isDataReady());
        assertEquals("China Construction Bank", String.valueOf(((CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarTitle().getText()));
        // CCB: A 7.62 (prev 7.58), H 5.94 (prev 5.90)
        assertNotNull(MarketFunctionMenuTest.await(() -> text(page, R.id.tv_premium).isEmpty() ? null : true));
        assertEquals("7.62", text(page, R.id.tv_a_price));
        assertEquals("5.94", text(page, R.id.tv_h_price));
        assertEquals(QuoteUtils.formatChangeRate((7.62 - 7.58) / 7.58), text(page, R.id.tv_a_change_rate));
        double fx = 0.92; // the market's HKD to CNY rate, as the market tab's A/H figures use it
        assertEquals(QuoteUtils.formatChangeRate(5.94 * fx / 7.62 - 1), text(page, R.id.tv_premium));
        assertEquals(String.format("%.2f HKD", 5.94 - 7.62 / fx), text(page, R.id.tv_price_diff));

        android.app.Application app = Nav.routerApp(); // the share opens its stock without a context
        page.findViewById(R.id.h_stock_layout).performClick();
        Intent stock = Nav.nextStarted(app, DynamicStockDetailActivity.class);
        assertEquals(List.of("ST/HK/939"), stock.getStringArrayListExtra("counterIds"));
        // the chart's own requests end before the server stops
        ArbitrageViewModel model = new ViewModelProvider(page).get(ArbitrageViewModel.class);
        assertNotNull(MarketFunctionMenuTest.await(() -> model.getMinuteData().getValue()));
    }

    /** Today's line pairs each A minute with the H minute at or before it; 1Y and 5Y pair the shares' daily closes. */
    @Test
    public void thePremiumChartShowsTodayAndTheYearsFromBothShares() throws Exception {
        ArbitrageActivity page = open();
        ArbitrageViewModel model = new ViewModelProvider(page).get(ArbitrageViewModel.class);
        List<AHStockEntity> today = MarketFunctionMenuTest.await(() -> model.getMinuteData().getValue());
        double fx = 0.92; // the market's HKD to CNY rate, from the portfolio the main screen loads
        // A's line ends at its last price; each point's premium is of its own two prices.
        assertEquals("7.62", today.get(today.size() - 1).aPrice);
        for (AHStockEntity point : today) {
            double premium = Double.parseDouble(point.hPrice) * fx / Double.parseDouble(point.aPrice) - 1;
            assertEquals(premium, Double.parseDouble(point.premium), 1e-9);
        }

        ViewGroup toggle = page.findViewById(R.id.toggle_layout);
        toggle.getChildAt(1).performClick();
        List<AHStockEntity> year = MarketFunctionMenuTest.await(() -> model.getOneYearData().getValue());
        assertEquals(8, year.size());
        assertEquals("7.41", year.get(0).aPrice);
        assertEquals(5.82 * fx / 7.41 - 1, Double.parseDouble(year.get(0).premium), 1e-9);
        // the closes are a trading day apart: each point falls on the weekday after the one before (8 span a weekend)
        Calendar day = Calendar.getInstance();
        for (int i = 1; i < year.size(); i++) {
            day.setTimeInMillis(year.get(i - 1).time);
            do {
                day.add(Calendar.DAY_OF_MONTH, 1);
            } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            assertEquals(day.getTimeInMillis(), year.get(i).time);
        }
        // the header's quotes answer before the server stops
        assertNotNull(MarketFunctionMenuTest.await(() -> text(page, R.id.tv_premium).isEmpty() ? null : true));
    }

    /** A rotation makes the page again over the same view model: the gone page's header lets go of it. */
    @Test
    public void aRotatedPageLetsGoOfTheViewModel() throws Exception {
        Intent intent = MarketFunctionMenuTest.openFromAllFunctions("A/H arbitrage");
        ActivityController<ArbitrageActivity> controller = Robolectric.buildActivity(ArbitrageActivity.class, intent).setup();
        TextView gone = controller.get().findViewById(R.id.title_text_view);
        ArbitrageActivity page = controller.recreate().get();
        new ViewModelProvider(page).get(ArbitrageViewModel.class).getStockName().set("CCB");
        assertEquals("CCB", text(page, R.id.title_text_view));
        assertNotEquals("CCB", String.valueOf(gone.getText()));
        // the header's quotes answer before the server stops
        assertNotNull(MarketFunctionMenuTest.await(() -> text(page, R.id.tv_premium).isEmpty() ? null : true));
    }
}
