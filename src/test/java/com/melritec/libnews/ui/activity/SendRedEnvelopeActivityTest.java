/*
 * Opens the red-envelope page for live 500 through its companion start and fills the first form
 * page of its pager. An amount above the server's limit shows the limit tip, while one within it
 * creates an order in the backend's news.red_envelopes list. WeChat's answer is fed through
 * WxPayResultActivity, and PayResults listens on the default EventBus for the PaySuccessEvent that
 * follows. A success code over a still pending order reports false and leaves the form open; the
 * same code after the order is marked paid closes the form.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melritec.libnews.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
import global.melritec.app.android.MainActivity;
import payevent.PaySuccessEvent;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/**
 * N5: a live's red envelopes, opened by their page's own start (nothing in the first commit calls it): the server's limits
 * show as tips; a sent envelope is an order to pay, and WeChat's answer (WxPayResultActivity) closes the form once the
 * server has the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class SendRedEnvelopeActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anEnvelopeAboveTheLimitShowsItsTipAndOneWithinItIsPaidForThenTheFormCloses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first argument becomes the order's live_id, checked below as "500".
        SendRedEnvelopeActivity.Companion.start(main, "500", 1, 0L, 0L);
        SendRedEnvelopeActivity page = Robolectric.buildActivity(SendRedEnvelopeActivity.class,
                Nav.nextStarted(main, SendRedEnvelopeActivity.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        // The pager's two pages appear only after the page has loaded; child 0 is the form being
        // filled.
        Await.until(() -> pager.getChildCount() == 2);
        View form = pager.getChildAt(0);
        EditText amount = form.findViewById(R.id.et_red_envelope_amount);
        EditText count = form.findViewById(R.id.et_red_envelope_count);
        TextView tip = page.findViewById(R.id.tv_tip);

        // 30000 split into 10 is expected to be refused with the amount-over-limit tip.
        amount.setText("30000");
        count.setText("10");
        form.findViewById(R.id.tv_red_envelope_send).performClick();
        Await.until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.news_red_envelopes_amount_more_tip), tip.getText().toString());

        // Only the amount changes and the count stays at 10, so the stored order must read amount
        // "100", count 10 and type 0, and the tip must be hidden again.
        amount.setText("100");
        form.findViewById(R.id.tv_red_envelope_send).performClick();
        @SuppressWarnings("unchecked")
        List<JsonObject> orders = (List<JsonObject>) backend.state.get("news.red_envelopes");
        // This is the backend's own state list, so the wait sees the order as soon as the server
        // stores it.
        Await.until(() -> !orders.isEmpty());
        assertEquals(View.GONE, tip.getVisibility());
        JsonObject order = orders.get(0);
        assertEquals("500", order.get("live_id").getAsString());
        assertEquals("100", order.get("amount").getAsString());
        assertEquals(10, order.get("count").getAsInt());
        assertEquals(0, order.get("type").getAsInt());
        // no WeChat app here to pay it: the order stays pending and the page open, even when WeChat says "paid"
        assertEquals("pending", order.get("status").getAsString());
        // The listener is registered only around the first WeChat answer, so paid collects just
        // that answer's event and holds nothing after it is unregistered.
        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        // Primes the next WxPayResultActivity with an OK code and the order JSON; the stored order
        // is still pending at this point.
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK, order.toString());
        Robolectric.buildActivity(WxPayResultActivity.class).setup();
        Await.until(() -> results.paid.size() == 1);
        EventBus.getDefault().unregister(results);
        assertEquals(Boolean.FALSE, results.paid.get(0));
        assertFalse(page.isFinishing());

        // This JsonObject is the one the backend holds, so changing it marks the stored order paid
        // before the second answer arrives.
        order.addProperty("status", "paid"); // as the pay platform would confirm it
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK, order.toString());
        Robolectric.buildActivity(WxPayResultActivity.class).setup();
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    /** The pay results the pages are told of. */
    public static class PayResults {
        /**
         * Success flags in arrival order; the test reads index 0 after waiting for exactly one.
         */
        final List<Boolean> paid = new ArrayList<>();

        @Subscribe
        public void onPayResult(PaySuccessEvent event) {
            paid.add(event.isSuccess());
        }
    }
}
