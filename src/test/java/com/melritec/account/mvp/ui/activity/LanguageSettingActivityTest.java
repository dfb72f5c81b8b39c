package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A18 language: the member picks English and saves; the server keeps it, then the app switches. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savingEnglishSwitchesTheAppLanguage() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageSettingActivity.start(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class, opened).setup().get();

        // The row's @OnClick handler itself: butterknife drops a click while its debounce from an
        // earlier test is still pending.
        page.onViewClicked(page.findViewById(R.id.item_english));
        page.getTitleBar().getTitleBarRightBtn().performClick();
        testutil.Await.until(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals("en", ((Map<String, String>) backend.state.get("member_settings")).get("lang"));
        assertEquals("en", LanguageUtils.getLanguage());
    }

    @Test
    public void aFailedSaveKeepsThePageAndTheLanguage() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LanguageSettingActivity.start(main);
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String before = LanguageUtils.getLanguage();
        backend.stop();

        page.onViewClicked(page.findViewById(R.id.item_english));
        page.getTitleBar().getTitleBarRightBtn().performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.isFinishing());
        assertEquals(before, LanguageUtils.getLanguage());
    }
}
