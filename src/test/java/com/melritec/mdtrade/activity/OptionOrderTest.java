package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.trade.R;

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
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * T1 options: from the start, an option's page and its Buy open the order page priced from the option's quote, titled
 * by its underlying, counting contracts of 100 shares (what the cash buys), with the order's most profit and loss,
 * the margin it holds and the option's greeks; a limit order for one is kept working.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OptionOrderTest {
    private static final String OPTION = "OP/US/AAPL250117C150000";
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    @Test
    public void anOptionOrderIsPlacedFromItsPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        ARouter.getInstance().build("/stock/detail").withString("id", OPTION).navigation(main);
        Intent opened = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(opened);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class, opened).setup().visible().get();
        TextView shown = page.findViewById(com.melritec.market.R.id.tv_last_price_chg); // its first quote comes after its detail
        Await.until(() -> shown.getText().toString().startsWith("41.25"));
        assertEquals("41.25", shown.getText().toString().split(" ")[0]);
        View[] buy = {null};
        Await.until(() -> (buy[0] = Views.find(page.getWindow().getDecorView(), "Buy")) != null && buy[0].isShown());
        buy[0].performClick();
        Intent order = Nav.nextStarted(page, DealStockActivity.class);
        assertNotNull(order);
        View form = Robolectric.buildActivity(DealStockActivity.class, order).setup().visible().get().getWindow().getDecorView();
        EditText price = form.findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form.findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        Await.until(() -> DealStockActivityTest.stockInfoIn(price) && price.getText().length() > 0);
        TextView cash = form.findViewById(R.id.tv_currency_buy);
        // The row is drawn 32 ms after its figure comes (DebounceBaseView): the wait lets that much of the clock pass.
        Await.until(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return cash.getText().toString().matches(".*\\d.*");
        });
        assertEquals("the price is seeded from the option's quote", "41.25", price.getText().toString());
        assertEquals("AAPL Single Leg", ((TextView) form.findViewById(R.id.tv_stock_name_code)).getText().toString());
        assertEquals("1 contract = 100 shares", ((TextView) form.findViewById(R.id.tv_option_tip)).getText().toString());
        // USD 6,410.25 of cash buys one contract of 100 shares at 41.25 (4,125.00), not 155.
        assertEquals("1 contracts", cash.getText().toString());
        price.setText("41");
        qty.setText("1");
        // A call bought at 41 with a 150 strike: no ceiling on profit, the premium of one contract at risk.
        assertEquals("one contract of 100 shares at 41", "4,100.00", ((TextView) form.findViewById(R.id.tv_total_price)).getText().toString());
        View profitLoss = form.findViewById(R.id.view_option_profit_loss);
        assertEquals(View.VISIBLE, profitLoss.getVisibility());
        assertEquals("Unlimited", ((TextView) profitLoss.findViewById(R.id.tv_max_profit)).getText().toString());
        assertEquals("-4100.00", ((TextView) profitLoss.findViewById(R.id.tv_max_loss)).getText().toString());
        assertEquals("191.00", ((TextView) profitLoss.findViewById(R.id.tv_point)).getText().toString());
        // The chart row below: the margin the order holds (an option bought: its premium) and the option's greeks (this
        // call expired in the money: it moves one for one with its stock, with no time value left to lose).
        View chart = form.findViewById(R.id.view_option_chart_view);
        Await.until(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            TextView delta = chart.findViewById(R.id.tv_delta);
            TextView margin = chart.findViewById(R.id.tv_margin_effect);
            return delta != null && delta.getText().toString().matches(".*\\d.*") && "4,100".equals(margin.getText().toString());
        });
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals("1.0000", ((TextView) chart.findViewById(R.id.tv_delta)).getText().toString());
        assertEquals("0.0000", ((TextView) chart.findViewById(R.id.tv_theta)).getText().toString());
        assertEquals("4,100", ((TextView) chart.findViewById(R.id.tv_margin_effect)).getText().toString());
        form.findViewById(R.id.btn_place_order).performClick();
        Await.until(() -> !orders().isEmpty());
        JsonObject placed = orders().values().iterator().next();
        assertEquals(OPTION, placed.get("counter_id").getAsString());
        assertEquals("41", placed.get("price").getAsString());
        assertEquals("1", placed.get("quantity").getAsString());
        assertEquals("New", placed.get("status").getAsString());
    }

    /** The row by side and kind: a put bought risks its premium for at most its strike less that; a call sold has no floor. */
    @Test
    public void theMostProfitAndLossFollowTheSideAndKind() {
        StockDealViewModel order = new StockDealViewModel();
        DealInfoBean deal = new DealInfoBean("OP/US/AAPL250117P150000", "AAPL 250117 150.00 Put", 1);
        deal.optionUnitNum = 100;
        order.setDealInfoBean(deal);
        order.setQuoteDetail(new Gson().fromJson("{\"strike_price\":\"150.00\"}", BaseQuoteDetail.class));
        OrderStockInfo option = new OrderStockInfo();
        option.contract_direction = "P";
        order.setOrderStockInfo(option);
        order.updatePrice("2.5");
        order.validateQty("2", false, null);
        OptionProfitLoss shown = order.getOptionProfitLoss().getValue();
        assertEquals(View.VISIBLE, shown.getVisible());
        assertEquals("29500.00", shown.getShowMaxProfitStr());
        assertEquals("-500.00", shown.getShowMaxLossStr());
        assertEquals("147.50", shown.getProfitLossPointPointPart());
        option.contract_direction = "C";
        order.setOrderAction(2);
        shown = order.getOptionProfitLoss().getValue();
        assertEquals("500.00", shown.getShowMaxProfitStr());
        assertEquals("Unlimited", shown.getShowMaxLossStr());
        assertEquals("152.50", shown.getProfitLossPointPointPart());
        order.validateQty("", false, null);
        assertEquals("without a quantity the row hides", View.GONE, order.getOptionProfitLoss().getValue().getVisible());
    }
}
