/*
 * Robolectric tests of the theme page, opened from the settings root's row titled with the
 * account_skin string. Before each test a test server starts and the config flag
 * "android.auto.theme" is set. After each test the process-wide night mode and config are reset.
 * One test picks dark and reopens the page to see the pick kept. The other turns on the
 * follow-system switch under a night-mode system and checks that night mode and the dark radio
 * follow.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A17 the theme: the settings root's "Theme" row, a dark or light pick, or the system's. */
@RunWith(RobolectricTestRunner.class)
public class SkinSettingActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets a server with fresh state.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        ClickDebounce.reset(); // the radios are ButterKnife @OnClick views
        AppPreferences.markSplashGuideShown();
        // The same settings object goes to the server's "configs" state and straight into the
        // config singleton, so the flag holds even before the main screen fetches configs.
        JsonObject settings = JsonParser.parseString("{\"android.auto.theme\": true}").getAsJsonObject();
        backend.state.put("configs", settings); // as the server serves them to the main screen
        ConfigManager2.getInstance().update(settings);
    }

    @After
    public void tearDown() {
        backend.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED); // static: the next test starts as the app does
        // Clearing the singleton's config keeps the auto-theme flag from reaching later tests that
        // run in the same process.
        ConfigManager2.getInstance().update(null);
    }

    @Test
    public void darkPickedFromTheSettingsStaysOnReopening() throws Exception {
        SkinSettingActivity page = openFromTheSettingsRoot();
        assertTrue(((RadioButton) page.findViewById(R.id.rb_white)).isChecked()); // the day theme at first
        page.findViewById(R.id.rb_black).performClick();
        // Moving the main looper's clock on by 200 ms runs what the click scheduled, before night
        // mode is read from the account service.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(ServiceRouter.INSTANCE.accountService().isNightMode());

        // A second page built with no intent must read the stored choice, which shows the pick
        // outlived the first page.
        SkinSettingActivity again = Robolectric.buildActivity(SkinSettingActivity.class).setup().get();
        RadioButton dark = again.findViewById(R.id.rb_black);
        assertTrue(dark.isChecked());
        assertFalse(dark.isEnabled()); // the current choice can't be picked again
    }

    @Test
    public void followingTheSystemHidesTheChoiceAndTakesTheSystemsTheme() throws Exception {
        // Qualifiers apply to activities built afterwards, so the whole chain opened below sees a
        // night-mode system.
        RuntimeEnvironment.setQualifiers("+night"); // the system in night mode, the app on its own day theme
        SkinSettingActivity page = openFromTheSettingsRoot();
        // Before the switch is turned on, the app's own day theme wins over the system's night.
        assertFalse(ServiceRouter.INSTANCE.accountService().isNightMode());

        ((CommonListItemView) page.findViewById(R.id.item_follow_system)).getSwitch().setChecked(true);
        assertEquals(View.GONE, page.findViewById(8627).getVisibility());
        // Checking the switch is enough, with no looper idle, for night mode to be on and the dark
        // radio checked.
        assertTrue(ServiceRouter.INSTANCE.accountService().isNightMode());
        assertTrue(((RadioButton) page.findViewById(R.id.rb_black)).isChecked());
    }

    /**
     * Follows the real path: the main screen, the router to "/mine/setting", then the matching
     * settings row. Each next activity is built from the intent the previous one started, as found
     * by Nav.nextStarted.
     */
    private static SkinSettingActivity openFromTheSettingsRoot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main, SettingActivity.class)).setup().get();
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            // contentEquals compares the title string with the row's CharSequence text. The loop
            // does not stop at a match, so every row with that title is clicked.
            if (settings.getString(R.string.account_skin).contentEquals(row.getTvTitle().getText())) {
                row.performClick();
            }
        }
        // The theme page is built from the intent the settings page started on the row click, not
        // from one made by hand.
        return Robolectric.buildActivity(SkinSettingActivity.class, Nav.nextStarted(settings, SkinSettingActivity.class)).setup().get();
    }
}
