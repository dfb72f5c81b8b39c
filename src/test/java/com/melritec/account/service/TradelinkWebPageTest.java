/*
 * Runs the identity web page from a real app link. Each test starts a local backend that serves a
 * verify page and builds MainActivity with a link to that page as an extra. It then follows the
 * WebViewActivity that MainActivity starts. Native methods are then called as page script would
 * call them, through the "_dsbridge" JavaScript interface reached by reflection. One test covers
 * the passport reader round trip, from the bridge's immediate answer and the reader intent to the
 * callback script that carries the reader's result. The other checks that the document scan
 * starts.
 */
package com.melritec.account.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.melritec.common.webview.LBWebView;
import com.melritec.common.webview.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/**
 * Job I1 from the start: an app link opens the identity-check web page over the main screen;
 * the page asks the passport reader (tradelink.lbTradelinkVerify) and gets the reader's result back.
 */
@RunWith(RobolectricTestRunner.class)
public class TradelinkWebPageTest {

    /**
     * A new server for each test, stopped in tearDown so none outlives its test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Started first because openPage builds its link from backend.url().
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // NFC is set on the application's package manager, so activities built later in the test
        // also see it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the first LBWebView among the web view layout's direct children, or null if it holds
     * none.
     */
    private static LBWebView webViewOf(WebViewActivity page) {
        for (int i = 0; i < page.getWebViewLayout().getChildCount(); i++) {
            if (page.getWebViewLayout().getChildAt(i) instanceof LBWebView) {
                return (LBWebView) page.getWebViewLayout().getChildAt(i);
            }
        }
        return null;
    }

    /** The identity page, opened by an app link over the main screen. */
    private WebViewActivity openPage() throws Exception {
        // The page is registered before the link is opened, so the web view's load finds it.
        backend.page("/account/verify.html", "text/html", "<html><body>Verify</body></html>".getBytes(StandardCharsets.UTF_8));
        // The page URL is URL-encoded because it is itself the value of the link's url parameter;
        // unencoded, its own ":" and "/" characters, or any "?" and "&", would mix with the link's
        // query.
        String link = "lb://page/common/webview?url=" + URLEncoder.encode(backend.url() + "/account/verify.html", "UTF-8");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, link);
        // setup() runs the whole lifecycle, during which MainActivity handles the OUT_LINK_JUMP
        // extra and starts the web page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent opened = Nav.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
    }

    /** The page calls a native method through the bridge, as its script does. */
    private static String call(LBWebView webView, String method, String args) throws Exception {
        // The object registered under "_dsbridge" is not typed here, so its public call(String,
        // String) is found and invoked by reflection.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        return (String) call.invoke(bridge, method, args);
    }

    @Test
    public void thePageStartsThePassportReaderAndGetsItsResult() throws Exception {
        WebViewActivity page = openPage();
        LBWebView webView = webViewOf(page);
        // "data" holds the method's arguments, and "_dscbstub" names the callback that later
        // receives the result, which is why the script below must contain window.cb1(.
        String answer = call(webView, "tradelink.lbTradelinkVerify", "{\"data\":{\"requestId\":\"r1\"},\"_dscbstub\":\"cb1\"}");
        // The immediate answer only reports code 0; the reader starts on the main looper
        // afterwards.
        assertEquals(0, new JSONObject(answer).getInt("code"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult reader = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(reader);
        assertEquals(bg.ixrarel.emrtdreader.MainActivity.class.getName(), reader.intent.getComponent().getClassName());
        assertEquals("r1", reader.intent.getStringExtra("request_Id"));

        // The reader answers (as its MainActivity does after the chip was read): the page gets it.
        Bundle encrypted = new Bundle();
        // The result mirrors the reader's shape: a Bundle under "encrypt_result" holding
        // "result_encrypt_data", plus the chip user info as a separate string extra.
        encrypted.putSerializable("result_encrypt_data", "ENC-DATA");
        Intent result = new Intent().putExtra("encrypt_result", encrypted).putExtra("result_chip_user_info", "{\"name\":\"A\"}");
        // Delivers the result to the page as the answer to the reader intent it started.
        shadowOf(page).receiveResult(reader.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The script is the failure message, so a failed check shows what was evaluated.
        assertTrue(script, script.contains("window.cb1(") && script.contains("ENC-DATA") && script.contains("result_chip_user_info"));
    }

    @Test
    public void thePageStartsTheDocumentScan() throws Exception {
        WebViewActivity page = openPage();
        // Escaped on two levels: clientConfig is JSON text inside the JSON args, written inside a
        // Java literal; no callback stub is passed, and the answer is ignored.
        call(webViewOf(page), "drabelio.lbZLZRequest", "{\"data\":{\"clientConfig\":\"{\\\"docType\\\":\\\"00000001003\\\"}\",\"bizConfig\":{\"bizId\":\"b1\"}}}");
        Intent scan = Nav.nextStarted(page);
        assertNotNull(scan);
        assertEquals(com.drabelio.zeta.zdoc.ZNFCOcrActivity.class.getName(), scan.getComponent().getClassName());
    }
}
