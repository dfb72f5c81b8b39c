/*
 * Drives the feedback entry end to end under Robolectric. The test puts two feedback page URLs
 * into the backend's config map, refreshes ConfigManager2 and waits until the list URL can be
 * read. It then signs in, opens tab 3 (Mine) and taps the fourth settings entry. The
 * QiyuFeedbackActivity that starts must load the submit URL with a query string, and its title
 * bar's right button must start the history page. The finally block removes both keys and waits
 * for a second refresh to clear them, because the config store lasts for the whole process.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.webview.LBWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;
import testutil.Views;

/** A23 feedback: the Mine tab's server entry opens the configured feedback page for the member, with its history link. */
@RunWith(RobolectricTestRunner.class)
public class QiyuFeedbackActivityTest {

    @Test
    public void theMineTabsFeedbackEntryOpensTheFeedbackPageForTheMember() throws Exception {
        // Clears the shared click debounce so the taps in this test are not dropped as repeats of
        // a click left over from an earlier test.
        ClickDebounce.reset();
        BackendServer backend = BackendServer.start();
        JsonObject configs = (JsonObject) backend.state.get("configs");
        try {
            configs.addProperty("qiyu_feedback_submit", backend.url() + "/feedback/submit.html");
            configs.addProperty("qiyu_feedback_list", backend.url() + "/feedback/list.html");
            ConfigManager2.getInstance().refresh();
            // The refresh finishes asynchronously, so the test polls until the list URL is
            // non-empty before it builds any UI.
            Await.until(() -> !ConfigManager2.getInstance().getString("qiyu_feedback_list").isEmpty());
            MainActivity main = Settings.signedInMain();
            main.getTabLayout().selectTab(3);
            View tab = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
            ViewGroup entries = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.setting_view)).getChildAt(0);
            // The entries fill in asynchronously. Waiting until there are exactly four makes index
            // 3 the row that is checked next.
            Await.until(() -> entries.getChildCount() == 4);
            AccountListItemView feedback = (AccountListItemView) entries.getChildAt(3);
            assertEquals("Feedback", feedback.getTvTitle().getText().toString());
            feedback.performClick();

            QiyuFeedbackActivity page = Robolectric.buildActivity(QiyuFeedbackActivity.class,
                    Nav.nextStarted(main, QiyuFeedbackActivity.class)).setup().get();
            String loaded = shadowOf(Views.first(page.getWebViewLayout(), LBWebView.class)).getLastLoadedUrl();
            // The loaded URL is the assertion message, so a failure prints what the web view
            // actually loaded.
            assertTrue(loaded, loaded.startsWith(backend.url() + "/feedback/submit.html?") && loaded.contains("fid=10001"));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // apart from the last tap
            page.getTitleBar().getTitleBarRightBtn().performClick();
            assertNotNull(Nav.nextStarted(page, QiyuFeedbackHistoryActivity.class));
        } finally {
            configs.remove("qiyu_feedback_submit"); // the config is process-wide
            configs.remove("qiyu_feedback_list");
            ConfigManager2.getInstance().refresh();
            // Waits for the removal to take effect so the next test starts without either feedback
            // URL.
            Await.until(() -> ConfigManager2.getInstance().getString("qiyu_feedback_list").isEmpty());
            backend.stop();
        }
    }
}
