/*
 * Robolectric tests for the content-language settings page, reached from a signed-in main screen
 * through the settings language row. @Before starts a fresh backend and resets the static click
 * debounce, and @After stops the backend. demo() reads the backend's live record for member
 * 12345678, and open() follows the settings row to ParentLanguageSettingActivity. One test checks
 * that a switch saved on the server loads, and that toggling another sends every switch together
 * and stores them locally. The other makes the load fail and checks that a toggle then saves
 * nothing.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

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

/** A18 content language: settings → language → the member's translation switches, saved together on the server. */
@RunWith(RobolectricTestRunner.class)
public class ParentLanguageSettingActivityTest {
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        // The debounce keeps static state across tests, so it is reset here to keep a test's first
        // click from being dropped.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private JsonObject demo() {
        // Returns the live object, so values the app saves show up in later reads without fetching
        // again.
        return ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
    }

    private ParentLanguageSettingActivity open() throws InterruptedException {
        SettingActivity settings = Settings.clickRow(Settings.signedInMain(), R.string.account_setting_language);
        return Robolectric.buildActivity(ParentLanguageSettingActivity.class,
                Nav.nextStarted(settings, ParentLanguageSettingActivity.class)).setup().get();
    }

    @Test
    public void aSwitchIsSavedWithTheOthersAndTheLanguageRowOpensThePicker() throws Exception {
        demo().addProperty("content_transfer", 1); // saved before, on another device
        ParentLanguageSettingActivity page = open();
        CommonListItemView autoTranslate = page.findViewById(R.id.item_auto_translate);
        CommonListItemView toHk = page.findViewById(R.id.item_translate_to_hk);
        // Waits until the loaded content_transfer value of 1 has checked the Hong Kong switch.
        Await.until(() -> toHk.getSwitch().isChecked());
        assertFalse(autoTranslate.getSwitch().isChecked());

        autoTranslate.getSwitch().performClick();
        // The save must land both on the server and in the local config_manager preferences, as
        // JSON containing content_translate 1.
        Await.until(() -> demo().has("content_translate") && page.getSharedPreferences("config_manager", 0)
                .getString("news_language_config", "").contains("\"content_translate\":1"));
        assertEquals(1, demo().get("content_translate").getAsInt());
        assertEquals(1, demo().get("content_transfer").getAsInt()); // sent again with it
        // The unchecked switch is saved as 0 alongside the rest.
        assertEquals(0, demo().get("content_cantonese").getAsInt());

        page.findViewById(R.id.item_language_set).performClick();
        assertEquals(LanguageSettingActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void beforeTheSwitchesArriveAToggleSavesNothing() throws Exception {
        // Every load of the switches fails with a 500, so the page never receives values.
        backend.route("GET", "/v1/member/content_language", (q, body, s) -> {
            throw new BackendServer.ApiError(500, "unavailable");
        });
        ParentLanguageSettingActivity page = open();
        CommonListItemView autoTranslate = page.findViewById(R.id.item_auto_translate);
        View line = autoTranslate.findViewById(R.id.line);
        Await.until(() -> line.getVisibility() == View.GONE); // the refusal has landed: the row loses its line
        assertEquals(View.GONE, line.getVisibility());
        autoTranslate.getSwitch().performClick();
        // Nothing can signal that no request came, so the test runs 50 rounds of 20 ms sleeps plus
        // looper idles, about one second, before asserting.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(demo().has("content_translate"));
    }
}
