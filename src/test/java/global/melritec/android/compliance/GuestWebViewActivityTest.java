/*
 * Starts GuestWebViewActivity through its startIntent helper, catching the intent from a plain
 * activity and replaying it, then drives the WebViewClient the activity installs. One test checks
 * that link handling changes once a page has finished loading. The other checks that a file URL is
 * never loaded and the error view shows instead.
 */
package global.melritec.android.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Map;

import global.melritec.android.R;

@RunWith(RobolectricTestRunner.class)
public class GuestWebViewActivityTest {

    /**
     * startIntent is given a real activity so the intent it starts can be taken from that
     * activity's shadow and rebuilt with its extras.
     */
    private static GuestWebViewActivity open(String url) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GuestWebViewActivity.startIntent(from, url);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(GuestWebViewActivity.class, intent).setup().get();
    }

    private static WebResourceRequest click(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aLinkOnTheLoadedGuestPageOpensTheGuestMainScreen() {
        GuestWebViewActivity page = open("https://guest.example/notice");
        // The cast takes the first child of web_view_layout as the WebView.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_layout)).getChildAt(0);
        assertEquals("https://guest.example/notice", Shadows.shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Redirects before the page has finished stay in the web view.
        assertEquals(false, client.shouldOverrideUrlLoading(webView, click("https://guest.example/notice2")));
        // Marks the load finished; after this a clicked link is handed to the app instead of the
        // web view.
        client.onPageFinished(webView, "https://guest.example/notice2");
        // A true result means the client took the URL over, and the started activity must be
        // GuestMainActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, click("https://guest.example/open")));
        assertEquals(GuestMainActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkThatIsNoWebPageIsRefused() {
        GuestWebViewActivity page = open("file:///data/secret.html");
        // Idling runs anything posted during setup before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.web_view_layout)).getChildAt(0);
        assertNull(Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.data_error).getVisibility());
    }
}
