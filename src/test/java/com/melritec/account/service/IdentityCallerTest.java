/*
 * Calls the two identity JavaScript bridges directly from a MainActivity, with no web page in
 * between. The first test gets the Drabelio bridge from ServiceRouter, sends a ZLZ request, and
 * polls for up to a minute until the document scan activity has been started. The second test
 * reports NFC as present, calls the tradelink bridge, and expects the passport reader to be
 * started for a result with the request id passed through.
 */
package com.melritec.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.drabelio.zeta.zdoc.ZNFCOcrActivity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.IDrabelioService;
import com.melritec.common.webview.JsApiBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.concurrent.TimeUnit;

import appcontext.AppContextHolder;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A web page's identity checks (A11): the app's JS bridges open the document readers of part I. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCallerTest {

    @Test
    public void zlzRequestOpensTheDocumentScan() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        IDrabelioService service = ServiceRouter.INSTANCE.service(IDrabelioService.class);
        // The bridge is made with a null first argument, the activity and the activity's
        // lifecycle.
        JsApiBase api = service.createDrabelioNFCJsApi(null, page, page.getLifecycle());
        // clientConfig goes in as a JSON text inside the message, while bizConfig is a nested JSON
        // object.
        JSONObject msg = new JSONObject().put("clientConfig", "{\"docType\":\"00000001003\"}")
                .put("bizConfig", new JSONObject().put("bizId", "b1"));
        ((DrabelioNFCJsApi) api).lbZLZRequest(msg, null);
        // Poll loop: each pass sleeps 20 ms, runs the main looper's pending work and checks for a
        // started activity, stopping at the first intent or after 60 s; on timeout next stays null
        // and assertNotNull fails.
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60_000; next == null && System.currentTimeMillis() < end; ) {
            TimeUnit.MILLISECONDS.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(ZNFCOcrActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tradelinkVerifyOpensThePassportReader() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        // NFC is reported present by both the adapter shadow and the activity's package manager
        // before the bridge is called.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        JsApiBase bridge = ServiceRouter.INSTANCE.accountService().createTradelinkJsApi(null, page);
        ((TradelinkLBJsApi) bridge).lbTradelinkVerify(new JSONObject().put("requestId", "r1"), null);
        // A single idle of the main looper is enough here; this test does not poll.
        shadowOf(Looper.getMainLooper()).idle();
        // The reader is expected among activities started for a result, not among plain starts.
        Intent reader = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(bg.ixrarel.emrtdreader.MainActivity.class.getName(), reader.getComponent().getClassName());
        // The extra key is spelled "request_Id" and carries the requestId from the message.
        assertEquals("r1", reader.getStringExtra("request_Id"));
    }
}
