/*
 * Robolectric tests of the event news page. Each test starts a local backend that serves one HTML
 * page. It then launches MainActivity with an out-link extra that names the event_list route and
 * that page's URL, and builds the page from the intent Nav.nextStarted returns for MainActivity.
 * The assertions read the bottom bar's views and the URL the shadow web view last loaded.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melritec.common.webview.LBWebView;
import com.melritec.libnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** N2: the event news page, opened by its app link (/news/event_list?url=...), and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class EventNewsListWebviewActivityTest {
    private BackendServer backend;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and tearDown stops it, so no test sees another test's
        // pages.
        backend = BackendServer.start();
        backend.page("/news/events.html", "text/html", "<html><body>Events</body></html>".getBytes(StandardCharsets.UTF_8));
        // The URL is built from the server's own base URL, so the assertions compare against
        // exactly the address handed to the page.
        url = backend.url() + "/news/events.html";
        AppPreferences.markSplashGuideShown();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private EventNewsListWebviewActivity open(android.content.ContextWrapper from) {
        // setup() runs the activity through create, start and resume, so its views are inflated
        // before any lookup.
        return Robolectric.buildActivity(EventNewsListWebviewActivity.class, Nav.nextStarted(from)).setup().get();
    }

    private EventNewsListWebviewActivity openFromTheStart() {
        // The page URL goes into the link's url parameter as it is, with no encoding.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/news/event_list?url=" + url);
        return open(Robolectric.buildActivity(MainActivity.class, start).setup().get());
    }

    private static LBWebView webViewOf(EventNewsListWebviewActivity page) {
        // This takes the container's first child as the web view, so the layout must keep the web
        // view at index 0.
        return (LBWebView) ((ViewGroup) page.findViewById(R.id.web_view_layout)).getChildAt(0);
    }

    @Test
    public void theLinkOpensTheEventPageAndBackClosesIt() {
        EventNewsListWebviewActivity page = openFromTheStart();
        assertEquals(url, shadowOf(webViewOf(page)).getLastLoadedUrl());
        // Alone: no close-all button; no praise or translate on this page.
        assertEquals(View.GONE, page.findViewById(R.id.news_iv_bottom_close).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_comment_bottom_praise).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.news_iv_bottom_safari).getVisibility()); // the translate button
        page.findViewById(R.id.news_iv_bottom_back).performClick();
        // isFinishing turning true shows that the back button called finish on the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void overAnotherNewsPageCloseClosesBoth() {
        EventNewsListWebviewActivity first = openFromTheStart();
        // A second link from the first page goes back through MainActivity, which starts a second
        // event page. The stack then holds the first page, MainActivity and the second page.
        first.startActivity(new Intent(first, MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/news/event_list?url=" + url));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        EventNewsListWebviewActivity second = open(again);
        View close = second.findViewById(R.id.news_iv_bottom_close);
        // On a page stacked over another news page the close-all button shows, unlike on the lone
        // page in the first test.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // One click finishes both pages, not only the top one.
        assertTrue(first.isFinishing() && second.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndBackClosesThePage() {
        EventNewsListWebviewActivity page = openFromTheStart();
        // The error callback is called directly with 404, so no real failed load is needed to
        // reach the error view.
        page.onErrorReceived(404);
        assertEquals(View.VISIBLE, page.findViewById(R.id.dev_data_error_view).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
