/*
 * Opens the language page through settings and the content-language page, then saves English, with
 * a backend started before each test and stopped after it. One test expects the server and the app
 * to switch to "en". The other stops the backend before saving and expects the page and the
 * language to stay as they were.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.core.multilingual.LanguageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;

/** A18 language: the member picks English and saves; the server keeps it, then the app switches. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Settings → language (the content language page, its switches loaded) → the language row. */
    private LanguageSettingActivity open() throws InterruptedException {
        // Settings.signedInMain and clickRow open the settings page, signed in, and tap the
        // language row.
        SettingActivity settings = Settings.clickRow(Settings.signedInMain(), R.string.account_setting_language);
        ParentLanguageSettingActivity parent = Robolectric.buildActivity(ParentLanguageSettingActivity.class,
                Nav.nextStarted(settings, ParentLanguageSettingActivity.class)).setup().get();
        TextView tip = parent.findViewById(R.id.tv_bottom_tip);
        // Waits until the parent page's tip has text before tapping on through it.
        Await.until(() -> tip.length() > 0);
        parent.findViewById(R.id.item_language_set).performClick();
        return Robolectric.buildActivity(LanguageSettingActivity.class, Nav.nextStarted(parent, LanguageSettingActivity.class)).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savingEnglishSwitchesTheAppLanguage() throws Exception {
        LanguageSettingActivity page = open();

        // The row's @OnClick handler itself: butterknife drops a click while its debounce from an
        // earlier click is still pending.
        page.onViewClicked(page.findViewById(R.id.item_english));
        // The title bar's right button saves the choice.
        page.getTitleBar().getTitleBarRightBtn().performClick();
        Await.until(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        // The server keeps the choice in member_settings under "lang".
        assertEquals("en", ((Map<String, String>) backend.state.get("member_settings")).get("lang"));
        assertEquals("en", LanguageUtils.getLanguage());
    }

    @Test
    public void aFailedSaveKeepsThePageAndTheLanguage() throws Exception {
        LanguageSettingActivity page = open();
        String before = LanguageUtils.getLanguage();
        // With the backend stopped, the save request cannot succeed.
        backend.stop();

        page.onViewClicked(page.findViewById(R.id.item_english));
        page.getTitleBar().getTitleBarRightBtn().performClick();
        // There is no event to wait for, since nothing should change, so the test drains the
        // looper for about two seconds of real time, 100 × 20 ms, to let the failure arrive.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.isFinishing());
        assertEquals(before, LanguageUtils.getLanguage());
    }
}
