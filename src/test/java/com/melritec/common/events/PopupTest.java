/*
 * Checks the popup flow in two ways. The first test uses MainActivity's search box to open
 * GlobalSearchActivity, submits a query and waits for an "EventDialog" fragment whose web view was
 * loaded with the popup's HTML. It installs LoadingWebView so that every web view reports a
 * finished load, including the one the popup creates itself. The second test builds LBPopupWebView
 * directly on a bare activity and records each status the popup reports through its callback:
 * loaded right after loadEventUrl, shown once the main looper runs and the dialog is added, and
 * idle after the dialog is dismissed.
 */
package com.melritec.common.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.global.entity.EventStep;
import com.melritec.search.GlobalSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** B2: a server-driven popup loads its content, shows once the page is ready and ends idle when closed. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /** Web views whose html pages finish loading (the popup makes its own, so no test can reach it first). */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Turns on the shadow's successful-load callbacks before delegating. The super call
            // then records the data and also runs the web view client's page-start and page-finish
            // callbacks.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Test
    @Config(shadows = LoadingWebView.class)
    public void theSearchPagesPopupSignalShowsThePopup() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The click is expected to start GlobalSearchActivity, and Nav.nextStarted picks that
            // intent out by class.
            main.findViewById(com.melritec.watchlist.R.id.tv_search).performClick();
            GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class,
                    Nav.nextStarted(main, GlobalSearchActivity.class)).setup().get();
            EditText input = search.findViewById(com.melritec.search.R.id.et_search);
            input.setText("alerts");
            // The search IME action submits the query, and the popup signal for the page is
            // expected to follow from the backend.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

            // The dialog arrives asynchronously, so the test polls for the fragment and then idles
            // the looper so the fragment's view gets created.
            Await.until(() -> search.getSupportFragmentManager().findFragmentByTag("EventDialog") != null);
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("EventDialog");
            // The popup's web view is taken as the first child of the dialog's root view.
            WebView page = (WebView) ((ViewGroup) dialog.requireView()).getChildAt(0);
            // The shadow keeps the last data passed to loadDataWithBaseURL, so this reads the HTML
            // the popup handed over, not rendered output.
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>New: price alerts</p>"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aPopupShowsWhenItsPageIsReadyAndEndsIdleWhenClosed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventStep step = new EventStep();
        step.content_html = "<p>New: price alerts</p>";
        List<Integer> statuses = new ArrayList<>();
        // The last argument appends every status the popup reports, so the list keeps them in the
        // order they came.
        LBPopupWebView popup = new LBPopupWebView(activity, step, false, statuses::add);

        // Pages load successfully in this web view.
        shadowOf(popup).performSuccessfulPageLoadClientCallbacks();
        popup.loadEventUrl(step);
        // Right after loading, exactly one status, loaded, has been reported.
        assertEquals(List.of(PopupStatus.INSTANCE.getStatusLoaded()), statuses);
        assertTrue(shadowOf(popup).getLastLoadDataWithBaseURL().data.contains("price alerts"));
        // No dialog exists yet: showing waits for the page-finished work.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("EventDialog"));

        // The page finishes loading.
        ShadowLooper.idleMainLooper();
        // Idling the looper runs the queued page-finished work, after which the dialog should be
        // present and the latest status should be shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EventDialog");
        assertNotNull(dialog);
        assertEquals(PopupStatus.INSTANCE.getStatusShown(), (int) statuses.get(statuses.size() - 1));

        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // After the dismiss has run on the looper, idle is expected to be the latest status.
        assertEquals(PopupStatus.INSTANCE.getStatusIdle(), (int) statuses.get(statuses.size() - 1));
    }
}
