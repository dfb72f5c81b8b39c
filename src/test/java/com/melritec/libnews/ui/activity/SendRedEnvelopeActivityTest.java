package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melritec.libnews.R;
import com.melritec.libnews.viewmodel.RedEnvelopeViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** N5: a live's red envelopes, opened by their page's own start (nothing in the first commit calls it): the server's limits show as tips; a sent envelope is an order to pay. */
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
    public void anEnvelopeAboveTheLimitShowsItsTipAndOneWithinItBecomesAnUnpaidOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SendRedEnvelopeActivity.Companion.start(main, "500", 1, 0L, 0L);
        SendRedEnvelopeActivity page = Robolectric.buildActivity(SendRedEnvelopeActivity.class,
                Nav.nextStarted(main, SendRedEnvelopeActivity.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.view_pager);
        Await.until(() -> pager.getChildCount() == 2);
        View form = pager.getChildAt(0);
        EditText amount = form.findViewById(R.id.et_red_envelope_amount);
        EditText count = form.findViewById(R.id.et_red_envelope_count);
        TextView tip = page.findViewById(R.id.tv_tip);

        amount.setText("30000");
        count.setText("10");
        form.findViewById(R.id.tv_red_envelope_send).performClick();
        Await.until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.news_red_envelopes_amount_more_tip), tip.getText().toString());

        amount.setText("100");
        form.findViewById(R.id.tv_red_envelope_send).performClick();
        RedEnvelopeViewModel model = new ViewModelProvider(page).get(RedEnvelopeViewModel.class);
        Await.until(() -> model.getOrderLiveData().getValue() != null);
        assertEquals(View.GONE, tip.getVisibility());
        @SuppressWarnings("unchecked")
        JsonObject order = ((List<JsonObject>) backend.state.get("news.red_envelopes")).get(0);
        assertEquals("500", order.get("live_id").getAsString());
        assertEquals("100", order.get("amount").getAsString());
        assertEquals(10, order.get("count").getAsInt());
        assertEquals(0, order.get("type").getAsInt());
        // no WeChat app here to pay it: the order stays pending and the page open
        assertEquals("pending", order.get("status").getAsString());
        assertFalse(page.isFinishing());
    }
}
