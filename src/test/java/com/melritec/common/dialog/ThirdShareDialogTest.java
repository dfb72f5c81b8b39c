/*
 * Drives a web page through the share panel from start to finish. A local backend serves the page,
 * and a share payload is passed into the web page route; the payload carries a target URL padded
 * with spaces and a JSON block for the system share. The title bar's right button is clicked twice
 * to open the panel. The first time the panel copies the link, and the test expects the trimmed
 * URL on the clipboard and the dialog gone. The second time it picks "more", and the test expects
 * a chooser wrapping a send intent built from the JSON block. A listener set on each dialog
 * collects the label of each choice in order.
 */
package com.melritec.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.melritec.common.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.listener.ShareDialogListener;
import com.melritec.common.uiLib.share.CommonSharePlatformView;
import com.melritec.common.utils.ShareUtils;
import com.melritec.common.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import share.ShareData;
import testutil.Nav;

/** B3: a web page's share button opens the share panel; it copies the link, and "more" hands the page's own share text to the system's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ThirdShareDialogTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void theWebPagesSharePanelCopiesTheLinkAndSharesThePagesTextThroughTheShareSheet() throws Exception {
        BackendServer backend = BackendServer.start();
        // Set before any activity is built, so MainActivity reads it when it starts.
        AppPreferences.markSplashGuideShown();
        backend.page("/news/alerts.html", "text/html", "<html><body>Alerts</body></html>".getBytes(StandardCharsets.UTF_8));
        ShareData data = ShareUtils.createShareData();
        data.title = "Price alerts";
        // The spaces around the URL are there on purpose: the clipboard assertion below expects
        // them trimmed off.
        data.setTargetUrl(" https://example.test/p/1 ");
        // Only this "System Share" block feeds the "more" path. Its share_title and share_url are
        // joined with a newline into the send text, and data.title and the target URL are not
        // used.
        data.shareUrlData = "{\"System Share\": {\"share_title\": \"Alerts, from the page\", \"share_url\": \"https://example.test/s/1\"}}";
        List<String> ways = new ArrayList<>();
        ShareDialogListener listener = new ShareDialogListener() {
            @Override
            public void share(String target) {
                ways.add(target);
            }
        };
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share data goes in the "share_info" extra. Nav.nextStarted returns the intent
        // MainActivity started, so WebViewActivity is built with exactly that intent.
        ServiceRouter.INSTANCE.webPage(backend.url() + "/news/alerts.html").withSerializable("share_info", data).navigation(main);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, Nav.nextStarted(main)).setup().get();

        page.getTitleBar().getTitleBarRightBtn().performClick();
        // Idling the main looper runs the fragment transaction that shows the dialog, so
        // findFragmentByTag can find it afterwards.
        ShadowLooper.idleMainLooper();
        ThirdShareDialog dialog = (ThirdShareDialog) page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog");
        // The listener is attached to this dialog instance only, so it has to be set again on the
        // new dialog the second open creates.
        dialog.setShareListener(listener);
        click(dialog, R.id.ll_share_copy_link);
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.test/p/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link closes the panel, so the next open gives a fresh dialog rather than
        // reusing this one.
        assertFalse(dialog.isAdded());

        page.getTitleBar().getTitleBarRightBtn().performClick();
        ShadowLooper.idleMainLooper();
        ThirdShareDialog again = (ThirdShareDialog) page.getSupportFragmentManager().findFragmentByTag("ThirdShareDialog");
        again.setShareListener(listener);
        click(again, R.id.ll_more);
        // No looper idle comes first: the test expects the click itself to record the chooser
        // start.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Alerts, from the page\nhttps://example.test/s/1", send.getStringExtra(Intent.EXTRA_TEXT));
        // One label per choice, copy first and more second, in the order they were clicked.
        assertEquals(List.of("复制链接", "更多"), ways);
        backend.stop();
    }

    /** The panel's click handler itself (a butterknife @OnClick view can swallow a click after another test's). */
    private static void click(ThirdShareDialog dialog, int id) {
        // The platform panel is taken as the first child of the dialog's root view. If the layout
        // differs, this cast fails.
        CommonSharePlatformView panel = (CommonSharePlatformView) ((ViewGroup) dialog.requireView()).getChildAt(0);
        panel.onViewClicked(panel.findViewById(id));
    }
}
