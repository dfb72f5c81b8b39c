/*
 * Tests the outside-link and reading-mode web pages opened through ARouter routes, plus the
 * JavaScript bridge, against a local backend. The open helper navigates from a bare activity,
 * captures the started intent with Nav and builds the target activity from it so its full
 * lifecycle runs. Before each test the active network is given internet capability through the
 * connectivity shadow.
 */
package com.melritec.common.webview;

import testutil.Nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.melritec.common.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

/** B1: a web page opens from its route and loads; pages call the app's native methods by name. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Started fresh for each test and stopped after it.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        // The device is online.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to the current active network, so any check on that
        // network sees internet access.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private OutLinkWebViewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The address travels as the "url" string extra on the route.
        ARouter.getInstance().build("/common/out_webview").withString("url", url).navigation(from);
        Intent opened = Nav.nextStarted(from);
        return Robolectric.buildActivity(OutLinkWebViewActivity.class, opened).setup().get();
    }

    @Test
    public void anOutsideLinkOpensFromItsRouteAndLoadsThePage() {
        backend.page("/help/faq.html", "text/html", "<html><body>FAQ</body></html>".getBytes(StandardCharsets.UTF_8));
        String url = backend.url() + "/help/faq.html";
        OutLinkWebViewActivity page = open(url);
        assertEquals(View.GONE, page.findViewById(R.id.error_view).getVisibility());
        // The last loaded address equals the given one exactly, so an outside link is loaded
        // without extra parameters.
        assertEquals(url, shadowOf((LBWebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aLinkThatIsNotAWebAddressShowsTheErrorInsteadOfLoading() {
        // An ftp address is not a web address. After the main looper runs any queued work, nothing
        // has been loaded and the error view is showing.
        OutLinkWebViewActivity page = open("ftp://files.example/report.pdf");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf((LBWebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void aPageCallsANativeMethodThroughTheBridge() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LBWebView webView = new LBWebView(activity);
        // Registered with an empty namespace. The call below reaches the method by its bare name,
        // editWordCount.
        webView.addJavascriptObject(new LBWebJsBridge(webView, activity), "");
        AtomicReference<JSONObject> counted = new AtomicReference<>();
        // The count is caught from this LiveEventBus key. observeForever needs no lifecycle owner,
        // so the test can listen without one.
        LiveEventBus.get("comment_edit_word_count", JSONObject.class).observeForever(counted::set);

        // The bridge is reached the way a page reaches it: through the JavaScript interface named
        // _dsbridge. Its call method takes a method name and a JSON argument string and returns a
        // JSON answer.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // The argument nests its payload under data. A code of 0 in the answer means success, and
        // the published event must carry count "12" as a string.
        String answer = (String) call.invoke(bridge, "editWordCount", "{\"data\":{\"count\":\"12\",\"origin_count\":12}}");
        ShadowLooper.idleMainLooper();
        assertEquals(0, new JSONObject(answer).getInt("code"));
        assertEquals("12", counted.get().getString("count"));

        // A method the app does not have is refused.
        String missing = (String) call.invoke(bridge, "noSuchMethod", "{\"data\":null}");
        // Any non-zero code counts as a refusal.
        assertTrue(new JSONObject(missing).getInt("code") != 0);
    }

    @Test
    public void aPageSwitchesToItsReadingModeWithTheTextAlone() throws Exception {
        backend.page("/news/story.html", "text/html", ("<html><body><nav>Menu</nav><script>track()</script>"
                + "<article><p>The story</p></article></body></html>").getBytes(StandardCharsets.UTF_8));
        String url = backend.url() + "/news/story.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/common/read_webview").withString("url", url).navigation(from);
        ReadModeWebViewActivity page = Robolectric.buildActivity(ReadModeWebViewActivity.class, Nav.nextStarted(from)).setup().get();
        LBWebView webView = page.findViewById(R.id.web_view);
        // Reading mode first loads the story through a /link endpoint, with the original address
        // URL-encoded as its url parameter.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/link?url=" + java.net.URLEncoder.encode(url, "UTF-8")));

        page.findViewById(R.id.iv_read_mode).performClick();
        // The reading text is produced asynchronously. The loop sleeps and drains the main looper
        // until a loadDataWithBaseURL call is recorded, and stops after 60 seconds at most.
        for (long end = System.currentTimeMillis() + 60_000; shadowOf(webView).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String shown = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("The story"));
        // The extracted HTML keeps the article text and drops both the navigation text and the
        // script body.
        assertTrue(!shown.contains("Menu") && !shown.contains("track()"));
    }
}
