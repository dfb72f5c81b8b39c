/*
 * Exercises the fund buy and redeem forms, reached from an app link handed to the main screen,
 * against a BackendServer whose state map exposes the orders, cash and holdings it keeps. Each
 * test first gives the demo member an "lb" account, signs in and waits for the account service to
 * load it; the redeem tests also wait for the wealth service's holdings. The form is then built
 * from the intent the main screen started. With a saved trade token an order goes through, and
 * without one the form places none. The stop method tears down the activity controllers kept in
 * fields, clears the shared router services' trade and wealth state and removes any leftover
 * sticky event.
 */
package com.melritec.market.mvp.ui.activity.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/** L13: a fund's app link opens its buy form over the main screen; a valid amount is bought through the trade password gate. */
@RunWith(RobolectricTestRunner.class)
public class DealFundActivityTest {
    private BackendServer backend;
    /**
     * Kept as fields so stop can pause, stop and destroy these activities even when an assertion
     * fails mid-test; a field stays null when a test never opens that page.
     */
    private ActivityController<DealFundActivity> page;
    private ActivityController<FundDealResultActivity> result;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        if (page != null) {
            page.pause().stop().destroy();
        }
        if (result != null) {
            result.pause().stop().destroy();
        }
        // a submission the result page did not take
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event.NetworkCall.class);
        // ServiceRouter.INSTANCE is a single shared object, so without these resets the saved
        // trade token and the cached holdings would carry into the next test.
        ServiceRouter.INSTANCE.tradeService().resetTradeState();
        ServiceRouter.INSTANCE.wealthService().clearWealthCache();
        backend.stop();
    }

    /**
     * Polls the condition for up to 60 seconds of wall time. Each round sleeps 20 ms and then
     * advances the main looper by 50 ms, so posted and delayed work runs. On timeout it returns
     * quietly and leaves the next assertion to report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, JsonObject> orders() {
        // The backend's live order map, with each order as JSON. The waits check for null before
        // emptiness, so the map may be absent until the first order arrives.
        return (Map<String, JsonObject>) backend.state.get("fund.orders");
    }

    /** The demo member with its "lb" account, signed in; the account service has loaded the account. */
    @SuppressWarnings("unchecked")
    private void signInWithAnAccount() throws Exception {
        // The account is attached to member "12345678" before signing in, so both the sign-in and
        // the refresh below see it. Its "lb" channel is the key later used for the cash and
        // holdings entries.
        JsonObject account = new JsonObject();
        account.addProperty("account_channel", "lb");
        account.addProperty("aaid", "1");
        account.addProperty("account_open", true);
        JsonArray accounts = new JsonArray();
        accounts.add(account);
        ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").add("accounts", accounts);
        SignIn.demoMember();
        // A one-element array, because the lambda can only write through an effectively final
        // reference; the refresh callback sets it once the account status has loaded.
        boolean[] loaded = {false};
        ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
        await(() -> loaded[0]);
    }

    /** The buy form of HK00003 from its app link over the main screen, once the fund and the account's cash are in. */
    private DealFundActivity openBuyForm() throws Exception {
        // Set before the main screen is built. The link travels as the OUT_LINK_JUMP extra;
        // dealType=1 opens the buy form here, while the redeem tests use dealType=2.
        AppPreferences.markSplashGuideShown();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/fund/deal?counter_id=HK00003&dealType=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = Nav.nextStarted(main, DealFundActivity.class);
        assertNotNull(opened);
        page = Robolectric.buildActivity(DealFundActivity.class, opened).setup().visible();
        DealFundActivity form = page.get();
        TextView cash = form.findViewById(R.id.tv_currency_cash);
        // Cash arrives after the form opens, so the test waits on the prefix and then asserts the
        // full text with its currency: the account starts each test with 5,000.00 USD.
        await(() -> cash.getText().toString().startsWith("5,000"));
        assertEquals("Global Bond Income Fund", ((TextView) form.findViewById(R.id.tv_fund_name)).getText().toString());
        assertTrue(cash.getText().toString(), cash.getText().toString().startsWith("5,000.00 USD"));
        return form;
    }

    @Test
    public void aValidAmountIsBoughtAndPaidFromTheCash() throws Exception {
        android.app.Application app = Nav.routerApp(); // the result page opens without a context
        signInWithAnAccount();
        // A token is saved before the form opens so that submitting passes the trade password
        // gate; the third test leaves this out.
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        DealFundActivity form = openBuyForm();
        EditText amount = form.findViewById(R.id.et_buy);
        View submit = form.findViewById(R.id.tv_deal_transaction);
        // 600 lies between the 500 minimum and the 5,000 cash. Submit is checked right after
        // setText with no wait, so validation runs as the text changes.
        amount.setText("600");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The order reaches the backend asynchronously; only one order exists, so the first value
        // is that order.
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("HK00003", order.get("counter_id").getAsString());
        assertEquals("BUY", order.get("action").getAsString());
        assertEquals("600", order.get("amount").getAsString());
        // the first dividend option the fund offers is the one picked
        assertEquals("4", order.get("dividend_type").getAsString());
        @SuppressWarnings("unchecked")
        JsonObject cash = ((Map<String, JsonObject>) backend.state.get("fund.cash")).get("lb");
        // The amount is taken from the account's USD cash: 5000.00 minus 600 leaves 4400.00.
        assertEquals("4400.00", cash.get("USD").getAsString());
        // The form finishes itself after submitting, and the result page is started with the
        // application as context, so its intent is taken from app rather than from form.
        await(form::isFinishing);
        assertTrue(form.isFinishing());

        // the result page: the order's rows and schedule; it is withdrawn from the title bar, and the cash is back
        Intent opened = Nav.nextStarted(app, FundDealResultActivity.class);
        assertNotNull(opened);
        result = Robolectric.buildActivity(FundDealResultActivity.class, opened).setup().visible();
        FundDealResultActivity page = result.get();
        TextView status = page.findViewById(R.id.tv_status);
        // The status is filled in only after the page has loaded the order.
        await(() -> status.getText().toString().startsWith("Submitted"));
        assertEquals("Submitted, waiting for the fund house", status.getText().toString());
        assertNotNull(Views.find(page.getWindow().getDecorView(), "600 USD"));
        TextView withdraw = ((com.melritec.common.uiLib.CustomTitleBar) page.findViewById(R.id.title_bar)).getTitleBarRightBtn();
        assertEquals("Withdraw", withdraw.getText().toString());
        withdraw.performClick();
        // Runs the posted fragment transaction, so the withdraw dialog fragment is attached before
        // it is looked up by its "FundWithdrawView" tag and confirmed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("FundWithdrawView")).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Withdrawn".equals(status.getText().toString()));
        assertEquals("Withdrawn", status.getText().toString());
        // The JsonObject read before the withdrawal is checked again, so the backend must update
        // it in place: 4400.00 goes back to 5000.00.
        assertEquals("5000.00", cash.get("USD").getAsString());
    }

    @Test
    public void anAmountBelowTheMinimumOrAboveTheCashCannotBeSubmitted() throws Exception {
        signInWithAnAccount();
        DealFundActivity form = openBuyForm();
        EditText amount = form.findViewById(R.id.et_buy);
        TextView tip = form.findViewById(R.id.tv_buy_error_tip);
        View submit = form.findViewById(R.id.tv_deal_transaction);
        // 400 is under the 500 minimum. The tip and the disabled submit are checked right after
        // setText, with no wait.
        amount.setText("400");
        assertEquals("Minimum 500", tip.getText().toString());
        assertFalse(submit.isEnabled());
        // 6000 is more than the 5,000 USD in cash, which caps what can be bought.
        amount.setText("6000");
        assertEquals("More than the maximum buyable", tip.getText().toString());
        assertFalse(submit.isEnabled());
    }

    @Test
    public void withoutATradePasswordNoOrderIsPlaced() throws Exception {
        signInWithAnAccount();
        DealFundActivity form = openBuyForm();
        ((EditText) form.findViewById(R.id.et_buy)).setText("600");
        form.findViewById(R.id.tv_deal_transaction).performClick();
        // No token was saved in this test, so after two seconds of looper time the backend holds
        // no order and the form is still open.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(orders().isEmpty());
        assertFalse(form.isFinishing());
    }

    /** A held fund's redeem form: shares that would leave less than the minimum holding are refused; a valid redemption freezes its shares. */
    @Test
    public void aRedemptionKeepsTheMinimumHoldingAndFreezesItsShares() throws Exception {
        signInWithAnAccount();
        ServiceRouter.INSTANCE.tradeService().saveTradeToken("trade-token");
        // The holdings must be in the wealth service before the redeem form opens; the wait checks
        // that HK00001 is held.
        ServiceRouter.INSTANCE.wealthService().refreshWealth();
        await(() -> ServiceRouter.INSTANCE.wealthService().getWutHold("HK00001") != null);
        AppPreferences.markSplashGuideShown();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/fund/deal?counter_id=HK00001&dealType=2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = Nav.nextStarted(main, DealFundActivity.class);
        assertNotNull(opened);
        page = Robolectric.buildActivity(DealFundActivity.class, opened).setup().visible();
        DealFundActivity form = page.get();
        TextView held = form.findViewById(R.id.tv_hold_share);
        await(() -> "100.00".equals(held.getText().toString()));
        assertEquals("100.00", held.getText().toString());
        EditText shares = form.findViewById(R.id.et_sell);
        TextView tip = form.findViewById(R.id.tv_sell_error_tip);
        View submit = form.findViewById(R.id.tv_deal_transaction);
        // Redeeming 95 of 100 would leave 5, which is below the 10-share minimum, so the tip shows
        // and submit is disabled.
        shares.setText("95");
        assertEquals("The rest must be at least 10 shares", tip.getText().toString());
        assertFalse(submit.isEnabled());
        // 30 leaves 70 and so meets the minimum; the form's estimate for 30 shares reads 307.50
        // USD.
        shares.setText("30");
        assertEquals("307.50 USD", ((TextView) form.findViewById(R.id.tv_estimate_money)).getText().toString());
        assertTrue(submit.isEnabled());
        submit.performClick();
        await(() -> orders() != null && !orders().isEmpty());
        JsonObject order = orders().values().iterator().next();
        assertEquals("SELL", order.get("action").getAsString());
        assertEquals("30", order.get("units").getAsString());
        @SuppressWarnings("unchecked")
        JsonObject holdings = ((Map<String, JsonObject>) backend.state.get("wealth.ut_holdings")).get("lb");
        // After the redemption, the backend's holdings for "lb" show the 30 shares as frozen on
        // the first listed fund.
        assertEquals("30", holdings.getAsJsonObject("fund_list").getAsJsonArray("list").get(0).getAsJsonObject().get("freeze_units").getAsString());
    }

    /** Shares typed on the redeem form keep only the fund's unit decimal places (3 for HK00001, held 100). */
    @Test
    public void redeemedSharesKeepOnlyTheFundsUnitDecimalPlaces() throws Exception {
        // No trade token is saved here because nothing is submitted.
        signInWithAnAccount();
        ServiceRouter.INSTANCE.wealthService().refreshWealth();
        await(() -> ServiceRouter.INSTANCE.wealthService().getWutHold("HK00001") != null);
        AppPreferences.markSplashGuideShown();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/fund/deal?counter_id=HK00001&dealType=2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent opened = Nav.nextStarted(main, DealFundActivity.class);
        assertNotNull(opened);
        page = Robolectric.buildActivity(DealFundActivity.class, opened).setup().visible();
        DealFundActivity form = page.get();
        TextView held = form.findViewById(R.id.tv_hold_share);
        await(() -> "100.00".equals(held.getText().toString()));
        EditText shares = form.findViewById(R.id.et_sell);
        // Digits past the third decimal are dropped as the text is set, so 30.1234 reads back as
        // 30.123.
        shares.setText("30.1234");
        assertEquals("30.123", shares.getText().toString());
    }
}
