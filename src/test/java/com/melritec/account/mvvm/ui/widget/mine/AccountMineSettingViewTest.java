/*
 * Drives the Mine tab's settings section from server data to the settings pages. One entry
 * carrying the settings link is loaded, and its row's red dot must be visible. Clicking the row
 * must start SettingActivity, and once that activity is set up, refreshing the section must hide
 * the dot. The test then finds the rise/fall row among the settings rows by its title and clicks
 * it, expecting RiseFallSettingActivity to start.
 */
package com.melritec.account.mvvm.ui.widget.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.MineAppend;
import com.melritec.account.mvp.ui.activity.RiseFallSettingActivity;
import com.melritec.account.mvp.ui.activity.SettingActivity;
import com.melritec.account.ui.AccountListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A13 Mine tab "other functions": the server's settings entry (red dot until Settings was opened) opens the settings root, whose rows open the settings pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineSettingViewTest {

    /**
     * Runs before each test, so a click debounced in an earlier test cannot swallow this test's
     * first performClick.
     */
    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void theSettingsEntryOpensTheSettingsRootAndItsPages() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The section is built directly with a null attribute set, as code would, rather than
        // inflated from XML.
        AccountMineSettingView section = new AccountMineSettingView(main, null);
        MineAppend entry = new MineAppend();
        entry.title = "Settings";
        entry.link_url = "lb://page/mine/setting";
        section.loadData(Collections.singletonList(entry));
        // The row is the first child of the section's first LinearLayout, so these casts break if
        // the section's view tree changes shape.
        AccountListItemView row = (AccountListItemView) ((LinearLayout) section.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, row.getIvDot().getVisibility());

        row.performClick();
        // Reads the activity the click asked the main screen to start.
        Intent opened = Nav.nextStarted(main);
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        // The settings page is built from the very intent the row sent, so it sees whatever extras
        // the row added.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        // Called only after the settings page exists, so the GONE check below depends on this
        // order.
        section.refreshRedDot();
        assertEquals(View.GONE, row.getIvDot().getVisibility());

        LinearLayout rows = (LinearLayout) ((android.view.ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        String riseFall = settings.getString(R.string.account_setting_rise_fall);
        // Clicks every row whose title equals the rise/fall string; if no title matches, nothing
        // starts and the last check fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView item = (AccountListItemView) rows.getChildAt(i);
            // contentEquals compares the String with any CharSequence, so a styled title still
            // matches.
            if (riseFall.contentEquals(item.getTvTitle().getText())) {
                item.performClick();
            }
        }
        assertEquals(RiseFallSettingActivity.class.getName(), Nav.nextStarted(settings).getComponent().getClassName());
    }
}
