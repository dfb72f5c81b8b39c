/*
 * Robolectric test of the passport photo flow. It goes from a JavaScript bridge call in a web
 * page, through the camera and preview screens, to the callback script the page receives. setUp
 * starts the backend, registers one back-facing camera and grants camera permission. openPage
 * serves an HTML page and opens it through MainActivity's link extra. webViewOf finds the
 * LBWebView, and nextForResult polls for a for-result start of a given screen. The test calls the
 * bridge, builds each started screen in turn, and hands the scan screen's result back to the web
 * page.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;

import com.melritec.account.R;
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
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/**
 * A11 from the start: a web page over the main screen asks for a passport photo (lbPassportScan);
 * the camera screen takes it, the preview uploads it, and the page gets the upload's key and url.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportScanActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as back-facing so the scan screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front so the scan screen does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private WebViewActivity openPage() throws Exception {
        backend.page("/account/passport.html", "text/html", "<html><body>Passport</body></html>".getBytes(StandardCharsets.UTF_8));
        // The page URL is encoded because it travels as the url query parameter inside the lb
        // link.
        String link = "lb://page/common/webview?url=" + URLEncoder.encode(backend.url() + "/account/passport.html", "UTF-8");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent opened = Nav.nextStarted(main, WebViewActivity.class);
        return Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
    }

    private static LBWebView webViewOf(WebViewActivity page) {
        // Checks only the layout's direct children. It returns null when none is an LBWebView,
        // which makes the bridge lookup in the test fail.
        for (int i = 0; i < page.getWebViewLayout().getChildCount(); i++) {
            if (page.getWebViewLayout().getChildAt(i) instanceof LBWebView) {
                return (LBWebView) page.getWebViewLayout().getChildAt(i);
            }
        }
        return null;
    }

    /** The next [page] started for a result, passing over pages started before it (the app's list holds all). */
    private static ShadowActivity.IntentForResult nextForResult(Activity from, Class<?> page) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        Await.until(() -> {
            // Each poll removes the next for-result start, so starts of other screens are dropped.
            // The array carries the match out of the lambda.
            next[0] = shadowOf(from).getNextStartedActivityForResult();
            return next[0] != null && next[0].intent.getComponent() != null
                    && page.getName().equals(next[0].intent.getComponent().getClassName());
        });
        return next[0];
    }

    @Test
    public void thePageGetsTheUploadedPassportPhoto() throws Exception {
        WebViewActivity page = openPage();
        LBWebView webView = webViewOf(page);
        // The bridge object's type is not named here, so its two-String call method is looked up
        // and invoked by reflection.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // _dscbstub names the callback, cb1, that the answer script later invokes as window.cb1.
        call.invoke(bridge, "lbPassportScan", "{\"data\":{\"service\":\"identity.passport\",\"type\":0},\"_dscbstub\":\"cb1\"}");

        ShadowActivity.IntentForResult scanStart = nextForResult(page, PassportScanActivity.class);
        assertNotNull(scanStart);
        assertEquals(PassportScanActivity.class.getName(), scanStart.intent.getComponent().getClassName());
        PassportScanActivity scan = Robolectric.buildActivity(PassportScanActivity.class, scanStart.intent).setup().get();
        // The camera opens once the preview's surface is there; then the shutter.
        TextureView texture = scan.findViewById(R.id.texture_view);
        // Calls the surface listener by hand with a 480 by 320 texture, so the screen goes on to
        // open the camera.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 320);
        scan.onViewClicked(scan.findViewById(R.id.iv_take_pic)); // the @OnClick handler (butterknife's click debounce spans tests)

        ShadowActivity.IntentForResult previewStart = nextForResult(scan, PassportPreviewActivity.class);
        assertNotNull(previewStart);
        assertEquals(PassportPreviewActivity.class.getName(), previewStart.intent.getComponent().getClassName());
        PassportPreviewActivity preview = Robolectric.buildActivity(PassportPreviewActivity.class, previewStart.intent).setup().get();
        preview.onViewClicked(preview.findViewById(R.id.rb_use));
        // The scan screen finishes only after the preview's use button has led to an upload.
        Await.until(scan::isFinishing);

        // The scan screen closes with the upload, which the server now serves; the page gets it.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // The returned key names a file the backend now serves.
        assertTrue(backend.hasPage(result.getStringExtra("key")));
        // Delivers the scan result to the web page against the same intent it was started with, as
        // when a for-result screen returns.
        shadowOf(page).receiveResult(scanStart.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // 11 is the length of "window.cb1(", so the substring is the callback's JSON argument up
        // to the ")}catch" that follows it.
        String answer = script.substring(script.indexOf("window.cb1(") + 11, script.indexOf(")}catch"));
        // The key sits two data levels deep and must equal the key in the result intent.
        assertEquals(result.getStringExtra("key"), new JSONObject(answer).getJSONObject("data").getJSONObject("data").getString("key"));
    }
}
