/*
 * Opens the app's own web page through ServiceRouter.webPage from a real main activity, then
 * builds the page from the started intent. The tests check the title extra, the hidden error view
 * and the parameters added to the loaded address. They also check that a reported load error shows
 * the error view and that back then closes the page. A local backend serves pages for each test.
 */
package com.melritec.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melritec.common.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** B1: the app's web page (/common/webview), opened the way ~40 callers open it: ServiceRouter.webPage(url). */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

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

    /**
     * Scans only the direct children of the page's web view layout and returns the first
     * LBWebView, or null if there is none.
     */
    static LBWebView webViewOf(WebViewActivity page) {
        ViewGroup layout = page.getWebViewLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LBWebView) {
                return (LBWebView) layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void webPageOpensTheAppsPageWithItsCommonParametersAndTitle() {
        backend.page("/help/faq.html", "text/html", "<html><body>FAQ</body></html>".getBytes(StandardCharsets.UTF_8));
        String url = backend.url() + "/help/faq.html";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title rides as an extra on the postcard returned by webPage, and navigation from
        // main starts the page.
        ServiceRouter.INSTANCE.webPage(url).withString("title", "Help").navigation(main);
        Intent opened = Nav.nextStarted(main);
        assertNotNull(opened);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();

        // The views bound by fixed ids are there: title bar (7029), error view (8185, hidden).
        assertEquals("Help", page.getTitleBar().getTitleBarTitle().getText().toString());
        assertEquals(View.GONE, page.findViewById(8185).getVisibility());
        // An own page loads with the app's language, platform and theme added.
        String loaded = shadowOf(webViewOf(page)).getLastLoadedUrl();
        // The loaded address must begin with the original URL followed by "?", so the added
        // parameters form its query. The address is passed as the assertion message so a mismatch
        // shows what was loaded.
        assertTrue(loaded, loaded.startsWith(url + "?") && loaded.contains("platform=android") && loaded.contains("theme=light"));
    }

    @Test
    public void aFailedLoadShowsTheErrorAndBackThenClosesThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.webPage(backend.url() + "/missing.html").navigation(main);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, Nav.nextStarted(main)).setup().get();
        // The error is reported by calling onErrorReceived directly, so nothing here waits for the
        // backend's answer to /missing.html.
        page.onErrorReceived(404);
        assertEquals(View.VISIBLE, page.findViewById(8185).getVisibility());
        page.onBackPressed();
        // With the error showing, one back press finishes the activity.
        assertTrue(page.isFinishing());
    }
}
