/*
 * Checks how WxPayResultActivity handles a WeChat pay answer primed with
 * WXAPIFactory.setNextPayResult. In each case the screen finishes at once. When an answer is
 * primed, the order from its JSON is reported to the backend, and the tests read the backend's
 * news.pay_notices list. A success reports the order number and type, a user cancel also reports
 * and shows a "Payment cancelled" toast, and with nothing primed no notice appears.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class WxPayResultActivityTest {

    /**
     * A course order, C-42; its order_no and order_type must come back unchanged in the notice.
     */
    private static final String ORDER = "{\"order_no\":\"C-42\",\"order_type\":\"course\",\"type\":1}";

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> notices() {
        return (List<JsonObject>) backend.state.get("news.pay_notices");
    }

    /** N6: a paid course order comes back from WeChat and is reported to the server; the screen closes. */
    @Test
    public void aPaidOrderIsReportedToTheServer() throws Exception {
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_OK, ORDER);
        WxPayResultActivity activity = Robolectric.buildActivity(WxPayResultActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Await.until(() -> !notices().isEmpty());
        // Exactly one notice: a single answer is reported once.
        assertEquals(1, notices().size());
        assertEquals("C-42", notices().get(0).get("order_no").getAsString());
        assertEquals("course", notices().get(0).get("order_type").getAsString());
    }

    @Test
    public void aCancelledPaymentIsReportedAndToldToTheUser() throws Exception {
        WXAPIFactory.setNextPayResult(BaseResp.ErrCode.ERR_USER_CANCEL, ORDER);
        WxPayResultActivity activity = Robolectric.buildActivity(WxPayResultActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        Await.until(() -> !notices().isEmpty());
        assertEquals(1, notices().size());
    }

    @Test
    public void withoutWeChatNothingIsPaidOrReported() throws Exception {
        WxPayResultActivity activity = Robolectric.buildActivity(WxPayResultActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // With nothing primed there is no event to wait for, so a short sleep and a looper idle
        // give any background report time to land before checking that none did.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notices().isEmpty());
    }
}
