package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.melritec.account.TradeSettingsManager;
import com.melritec.android.mdtrade.export.util.DealCalcHelper;
import com.melritec.android.mdtrade.export.view.CheckTradableResultDialog;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.mdtrade.dialogs.OrderTypeSelectBottomDialog;
import com.melritec.mdtrade.fragment.IntradaySettingFragment;
import com.melritec.mdtrade.fragment.QuickDealView;
import com.melritec.mdtrade.utils.IntradaySettingUtils;
import com.melritec.mdtrade.widget.view.StockDetailOrderView;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.trade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** T1: the stock page's Buy opens the order page (or, with quick orders on, its quick panel); a limit order is placed and the server keeps it working. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class DealStockActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        ConfigManager2.getInstance().update(null);
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000; // wall time: a count of turns runs out sooner on a loaded machine
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        return (Map<String, JsonObject>) backend.state.get("trade_orders");
    }

    /** The main screen, signed in with a trade token, opens AAPL's page as a watchlist row does and taps Buy. */
    private DynamicStockDetailActivity tapBuyOnTheStockPage(boolean quickOrders) throws Exception {
        return tapBuyOnTheStockPage("ST/US/AAPL", quickOrders);
    }

    private DynamicStockDetailActivity tapBuyOnTheStockPage(String counterId, boolean quickOrders) throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.demoMember();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        ServiceRouter.INSTANCE.accountService().setQuickOrderEnabled(quickOrders);
        ARouter.getInstance().build("/stock/detail").withString("id", counterId).navigation(main);
        Intent opened = Nav.nextStarted(main);
        while (opened != null && !DynamicStockDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(main);
        }
        assertNotNull(opened);
        DynamicStockDetailActivity page = Robolectric.buildActivity(DynamicStockDetailActivity.class, opened).setup().visible().get();
        View[] buy = {null};
        await(() -> (buy[0] = Views.find(page.getWindow().getDecorView(), "Buy")) != null && buy[0].isShown());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy[0].performClick();
        return page;
    }

    /**
     * Price 180, quantity 10 in [form] (once the counter's stock info is in and the quote filled the price), then its
     * order button. The button submits nothing before the stock info is in, and its arrival fills the inputs again.
     */
    private void placeLimitOrder(View form) throws Exception {
        EditText price = form.findViewById(R.id.div_price).findViewById(R.id.et_input);
        EditText qty = form.findViewById(R.id.div_quantity).findViewById(R.id.et_input);
        await(() -> stockInfoIn(price) && price.getText().length() > 0);
        assertTrue("the counter's stock info is in", stockInfoIn(price));
        assertTrue("the price is seeded from the quote", price.getText().length() > 0);
        // a limit order with the price cleared is refused, not placed at the last price
        price.setText("");
        qty.setText("5");
        form.findViewById(R.id.btn_place_order).performClick();
        Thread.sleep(2_100); // the button takes one tap in 2 seconds
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("nothing is placed without a price", orders() == null || orders().isEmpty());
        price.setText("180");
        qty.setText("10");
        form.findViewById(R.id.btn_place_order).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("ST/US/AAPL", order.get("counter_id").getAsString());
        assertEquals("LO", order.get("order_type").getAsString());
        assertEquals("180", order.get("price").getAsString());
        assertEquals("10", order.get("quantity").getAsString());
        assertEquals("New", order.get("status").getAsString());
        assertEquals("a limit order has no trigger price", "", order.get("trigger_price").getAsString());
    }

    /** The order form holding [input] has the counter's stock info (what the account may do with it). */
    static boolean stockInfoIn(View input) {
        deal.DealStockInterface form = formOf(input);
        return form.getDealViewModel() != null && form.getDealViewModel().getOrderStockInfoLiveData().getValue() != null;
    }

    /** The order form holding [input]. */
    private static deal.DealStockInterface formOf(View input) {
        androidx.fragment.app.Fragment f = androidx.fragment.app.FragmentManager.findFragment(input);
        while (!(f instanceof deal.DealStockInterface)) {
            f = f.getParentFragment();
        }
        return (deal.DealStockInterface) f;
    }

    /** The order page the stock [page]'s Buy started. */
    private static DealStockActivity orderPageFrom(DynamicStockDetailActivity page) {
        Intent opened = Nav.nextStarted(page);
        while (opened != null && !DealStockActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(page);
        }
        assertNotNull(opened);
        return Robolectric.buildActivity(DealStockActivity.class, opened).setup().visible().get();
    }

    /**
     * The order page with the member's one opened account on [channel], loaded before the page is built (the account
     * service outlives a test): an account switch the page hears fetches the stock info again and resets a picked type.
     */
    @SuppressWarnings("unchecked")
    private DealStockActivity openOrderPageOn(String channel) throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("account_channel", channel);
        account.addProperty("aaid", "1");
        account.addProperty("account_open", true);
        com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
        accounts.add(account);
        ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").add("accounts", accounts);
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(false);
        boolean[] loaded = {false};
        ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
        await(() -> loaded[0]);
        return orderPageFrom(page);
    }

    @Test
    public void aLimitOrderIsPlacedAndKeptNew() throws Exception {
        TradeSettingsManager.getInstance().setDefaultSubtractType("US", 2); // trade preferences: US quantities step by 2 lots
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(false);
        View form = orderPageFrom(page).getWindow().getDecorView();
        View quantity = form.findViewById(R.id.div_quantity);
        EditText qty = quantity.findViewById(R.id.et_input);
        await(() -> stockInfoIn(qty));
        qty.setText("10");
        quantity.findViewById(R.id.ib_plus).performClick();
        assertEquals("12", qty.getText().toString());
        placeLimitOrder(form);
        cardListsTheOrder(page);
    }

    /** An HK stock's quantity steps by its board lot (Tencent's 100). */
    @Test
    public void anHkQuantityStepsByItsBoardLot() throws Exception {
        View quantity = orderPageFrom(tapBuyOnTheStockPage("ST/HK/700", false)).findViewById(R.id.div_quantity);
        EditText qty = quantity.findViewById(R.id.et_input);
        await(() -> stockInfoIn(qty));
        qty.setText("300");
        quantity.findViewById(R.id.ib_plus).performClick();
        assertEquals("400", qty.getText().toString());
    }

    /** The stock [page]'s orders card comes to list the one order placed, as it hears of it (no refresh). */
    private static void cardListsTheOrder(DynamicStockDetailActivity page) throws InterruptedException {
        StockDetailOrderView card = Views.first(page.getWindow().getDecorView(), StockDetailOrderView.class);
        await(() -> rows(card) == 1);
        assertEquals("the stock page's orders card lists the order", 1, rows(card));
    }

    private static int rows(StockDetailOrderView card) {
        RecyclerView list = card.findViewById(R.id.rv_orders);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> conditions() {
        return (Map<String, JsonObject>) backend.state.get("trade_conditions");
    }

    /**
     * T3: the order page's type "Limit if touched" opens the condition page; a condition the server refuses is
     * not kept, one set is listed, places its limit order once the price reaches the trigger, is filtered by
     * status, and is deleted from its details.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aConditionFromTheLitTypePlacesItsOrderWhenThePriceIsReached() throws Exception {
        JsonObject configs = (JsonObject) backend.state.get("configs");
        configs.getAsJsonArray("order_types_US").add("LIT");
        ConfigManager2.getInstance().refresh();
        await(() -> QuoteUtils.isOrderTypeSupported("US", "LIT"));
        DealStockActivity order = openOrderPageOn("lb"); // condition orders are the app's own channel's
        android.app.Application app = Nav.routerApp();
        pickLitType(order);
        Intent opened = Nav.nextStarted(app);
        while (opened != null && !DealStockConditionActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(app);
        }
        assertNotNull(opened);
        DealStockConditionActivity page = Robolectric.buildActivity(DealStockConditionActivity.class, opened).setup().visible().get();
        EditText orderPrice = page.findViewById(R.id.et_condition_order_price);
        await(() -> orderPrice.getText().length() > 0);
        assertEquals("the stock page names the stock", "Apple Inc.", order.getIntent().getStringExtra("name"));
        assertEquals("Apple Inc. AAPL.US", ((TextView) page.findViewById(R.id.tv_condition_stock)).getText().toString());
        assertEquals("195.89", orderPrice.getText().toString());

        ShadowToast.reset(); // only the refusal's toast counts
        page.findViewById(R.id.btn_condition_submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("trigger price, order price and quantity must be above zero", ShadowToast.getTextOfLatestToast());
        assertTrue(conditions().isEmpty());

        ((EditText) page.findViewById(R.id.et_condition_trigger_price)).setText("200");
        orderPrice.setText("201");
        ((EditText) page.findViewById(R.id.et_condition_quantity)).setText("5");
        page.findViewById(R.id.btn_condition_submit).performClick();
        RecyclerView list = page.findViewById(R.id.rv_conditions);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        JsonObject condition = conditions().values().iterator().next();
        assertEquals(1, condition.get("action").getAsInt());
        assertEquals(1, condition.get("trend").getAsInt());
        assertEquals(1, ((ViewPager) page.findViewById(R.id.content_vp)).getCurrentItem());

        assertTrue(orders().isEmpty());
        ((Map<String, JsonObject>) backend.state.get("quotes")).get("ST/US/AAPL").addProperty("last_done", "200.10");
        page.findViewById(R.id.iv_refresh).performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject placed = orders().values().iterator().next();
        assertEquals("LO", placed.get("order_type").getAsString());
        assertEquals("201", placed.get("price").getAsString());
        assertEquals("5", placed.get("quantity").getAsString());
        await(() -> list.getChildCount() == 1 && Views.find(list, page.getString(R.string.market_condition_status_triggered)) != null);

        // The list's status filter: watched ones leave the triggered condition out, triggered ones show it.
        page.findViewById(R.id.tv_history_state).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> list.getAdapter().getItemCount() == 0);
        page.findViewById(R.id.tv_history_state).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent detailIntent = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(DealConditionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        DealConditionDetailActivity detail = Robolectric.buildActivity(DealConditionDetailActivity.class, detailIntent).setup().visible().get();
        await(() -> detail.findViewById(R.id.ll_action_time).getVisibility() == View.VISIBLE);
        assertEquals("Apple Inc. AAPL.US", ((TextView) detail.findViewById(R.id.stock_name_tv)).getText().toString());
        detail.findViewById(R.id.tv_delete).performClick();
        CommonDialog[] ask = {null};
        await(() -> (ask[0] = (CommonDialog) detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommonDialog).findFirst().orElse(null)) != null && ask[0].getView() != null);
        Views.find(ask[0].getView(), detail.getString(R.string.common_delete)).performClick();
        await(() -> conditions().isEmpty() && detail.isFinishing());
        assertTrue(conditions().isEmpty());
        assertTrue(detail.isFinishing());
    }

    /** The order page's type switch (it takes taps once the counter's stock info is in), then "Limit if touched". */
    private static void pickLitType(DealStockActivity order) throws InterruptedException {
        View typeSwitch = order.findViewById(R.id.cl_switch_type);
        // The page fills in its default type once the counter's data is in: a type picked before that is overwritten.
        com.melritec.mdtrade.widget.normal.DealTypeSwitchView switchView = order.findViewById(R.id.deal_switch_type);
        Await.until(() -> switchView.getDealInfoBean() != null && switchView.getDealInfoBean().dealType != null);
        OrderTypeSelectBottomDialog[] types = {null};
        Await.until(() -> {
            if ((types[0] = (OrderTypeSelectBottomDialog) order.getSupportFragmentManager().findFragmentByTag("order_type_select")) == null) {
                typeSwitch.performClick();
            }
            return types[0] != null && types[0].getView() != null;
        });
        Views.find(types[0].getView(), order.getString(R.string.trade_type_lit)).performClick();
    }

    /**
     * On a channel other than the app's own, "Limit if touched" stays on the order page as its type, and the
     * condition row is built at once: its own toggle turns the order into "Market if touched".
     */
    @Test
    public void theLitTypeOnAnotherChannelStaysOnTheOrderPage() throws Exception {
        ((JsonObject) backend.state.get("configs")).getAsJsonArray("order_types_US").add("LIT");
        ((JsonObject) backend.state.get("configs")).getAsJsonArray("order_types_US").add("MIT");
        ConfigManager2.getInstance().refresh();
        Await.until(() -> QuoteUtils.isOrderTypeSupported("US", "MIT"));
        DealStockActivity order = openOrderPageOn("lb_second");
        pickLitType(order);
        View row = order.findViewById(R.id.condition_view);
        Await.until(() -> row.getVisibility() == View.VISIBLE && row.findViewById(R.id.toggle_view_type) != null);
        com.melritec.android.mdtrade.export.entity.DealInfoBean deal =
                ((com.melritec.mdtrade.widget.normal.DealTypeSwitchView) order.findViewById(R.id.deal_switch_type)).getDealInfoBean();
        assertEquals("LIT", deal.dealType);
        // An order of the account moving fetches the stock info again: the picked type stays.
        androidx.lifecycle.MutableLiveData<?> stockInfo = formOf(row).getDealViewModel().getOrderStockInfoLiveData();
        Object before = stockInfo.getValue();
        com.melritec.android.mdtrade.export.manger.PriceManager.INSTANCE.notifyDataChanged(false);
        Await.until(() -> stockInfo.getValue() != before);
        assertNotSame(before, stockInfo.getValue());
        assertEquals("LIT", deal.dealType);
        TextView mit = Views.find(row.findViewById(R.id.toggle_view_type), order.getString(R.string.trade_type_mit));
        assertNotNull(mit);
        mit.performClick();
        assertEquals("MIT", deal.dealType);
    }

    /** The trade check before the order page: a sell-only counter's Buy asks first and offers Sell, which opens the page selling. */
    @Test
    public void aSellOnlyCounterOffersSellBeforeTheOrderPage() throws Exception {
        ((JsonObject) backend.state.get("stock_details")).getAsJsonObject("ST/US/AAPL").addProperty("restricted", "1");
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(false);
        CheckTradableResultDialog[] asked = {null};
        await(() -> (asked[0] = (CheckTradableResultDialog) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CheckTradableResultDialog).findFirst().orElse(null)) != null && asked[0].getView() != null);
        for (Intent i = Shadows.shadowOf(page).getNextStartedActivity(); i != null; i = Shadows.shadowOf(page).getNextStartedActivity()) {
            assertNotEquals(DealStockActivity.class.getName(), i.getComponent().getClassName());
        }
        Views.find(asked[0].getView(), page.getString(R.string.market_fund_place_order_sell)).performClick();
        Intent opened = Nav.nextStarted(page);
        while (opened != null && !DealStockActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(page);
        }
        assertNotNull(opened);
        assertEquals("2", opened.getStringExtra("direction"));
    }

    /** With the server's quick-deal modes on, the quick panel after a tap on its intraday item (presets form in place). */
    private DynamicStockDetailActivity switchToIntraday() throws Exception {
        ((JsonObject) backend.state.get("configs")).addProperty("quick_deal_mode", true);
        ConfigManager2.getInstance().refresh();
        await(() -> DealCalcHelper.isQuickDealModeSupported());
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(true);
        View[] switcher = {null};
        await(() -> (switcher[0] = page.findViewById(R.id.mode_switcher)) != null && switcher[0].isShown());
        switcher[0].findViewWithTag(1).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_container_mirror_trade_intraday) instanceof IntradaySettingFragment
                && page.findViewById(R.id.intraday_buy_setting) != null);
        return page;
    }

    /**
     * A tap on the quick panel's intraday item shows the intraday presets, locked until they are set, and its settings
     * icon opens the stock's presets page (IntradaySettingAllActivity); the other item goes back.
     */
    @Test
    public void theQuickPanelSwitchesToIntraday() throws Exception {
        DynamicStockDetailActivity page = switchToIntraday();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_container_mirror_trade_intraday).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fl_container_mirror_trade_stock).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_to_lock).getVisibility());
        QuickDealView quick = Views.first(page.getWindow().getDecorView(), QuickDealView.class);
        await(() -> quick.getStockDealViewModel().getDealInfoBean().stockName != null); // the deal's quote names the stock
        page.findViewById(R.id.iv_to_condition_setting).performClick();
        Intent presets = Nav.nextStarted(page, IntradaySettingAllActivity.class);
        assertNotNull(presets);
        assertEquals("ST/US/AAPL", presets.getStringExtra(IntradaySettingAllActivity.EXTRA_COUNTER_ID));
        assertEquals("Apple Inc.", presets.getStringExtra(IntradaySettingAllActivity.EXTRA_COUNTER_NAME));
        page.findViewById(R.id.mode_switcher).findViewWithTag(0).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.fl_container_mirror_trade_stock).getVisibility());
    }

    /** The presets' custom buy quantities are edited on their own page (IntradayCustomQtySettingActivity) and kept for the stock. */
    @Test
    public void customIntradayQuantitiesAreSetOnTheirPage() throws Exception {
        DynamicStockDetailActivity page = switchToIntraday();
        View form = page.getSupportFragmentManager().findFragmentById(R.id.fl_container_mirror_trade_intraday).getView();
        ViewGroup tabs = form.findViewById(R.id.segment_tab_buy_num);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View set = form.findViewById(R.id.tv_buy_qty_custom_setting);
        assertEquals(View.VISIBLE, set.getVisibility());
        set.performClick();
        Intent opened = Nav.nextStarted(page);
        while (opened != null && !IntradayCustomQtySettingActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = Nav.nextStarted(page);
        }
        assertNotNull(opened);
        IntradayCustomQtySettingActivity qtyPage = Robolectric.buildActivity(IntradayCustomQtySettingActivity.class, opened).setup().get();
        assertEquals("Custom quantities", ((TextView) qtyPage.findViewById(R.id.title_bar_title)).getText().toString());
        ((EditText) qtyPage.findViewById(R.id.qty_input_1)).setText("100");
        ((EditText) qtyPage.findViewById(R.id.qty_input_3)).setText("300");
        qtyPage.onBackPressed();
        assertTrue(qtyPage.isFinishing());
        Shadows.shadowOf(page).receiveResult(opened, Activity.RESULT_OK, Shadows.shadowOf(qtyPage).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("100", "300"), IntradaySettingUtils.getSetting("ST/US/AAPL").getBuySetting().getCustom_qty());
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.flex_buy_qty)).getChildCount());
    }

    @Test
    public void theQuickPanelPlacesALimitOrder() throws Exception {
        DynamicStockDetailActivity page = tapBuyOnTheStockPage(true);
        View[] form = {null};
        await(() -> (form[0] = page.findViewById(R.id.fl_container_trade)) != null && form[0].findViewById(R.id.div_price) != null);
        placeLimitOrder(form[0]);
        cardListsTheOrder(page);
    }
}
