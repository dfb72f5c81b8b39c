/*
 * openFromSettings drives the app from the main screen to the Mine tab's settings, then to trade
 * preferences, and taps a given row there, returning the intent that tap starts.
 * OrderQuerySettingActivityTest uses the same path. The test here flips the quick trade switch and
 * checks the change in the account service. It then picks the quick mode and checks that
 * mode_default is saved as 1, with the standard row unchecked.
 */
package com.melritec.mdtrade.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.account.mvp.ui.activity.SettingActivity;
import com.melritec.account.mvp.ui.activity.TradePreferenceSettingActivity;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.trade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import guide.NightGuideManager;
import prefs.AppPreferences;
import testutil.Nav;

/** T8: the quick trade setting, opened from the main screen's settings, switches quick trade and keeps the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class TradeQuickDealSettingActivityTest {

    /** Main screen -> the Mine tab's settings -> trade preferences -> the row [rowId]: the page that row opens. */
    static Intent openFromSettings(int rowId) {
        // This is done before MainActivity is built, as in the other tests that start from the
        // main screen.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings route is started through ServiceRouter from the main screen, and
        // Nav.nextStarted(main) picks up the intent it starts.
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main)).setup().get();
        // The rows sit in the first child of setting_content, and each is cast to
        // AccountListItemView, so another kind of view there would throw.
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(com.melritec.account.R.id.setting_content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            // Rows are matched by their title string, and every matching row is clicked; with no
            // match, no intent is started from settings for the next step.
            if (settings.getString(com.melritec.account.R.string.trade_single_preference_setting).contentEquals(row.getTvTitle().getText())) {
                row.performClick();
            }
        }
        TradePreferenceSettingActivity preferences = Robolectric.buildActivity(TradePreferenceSettingActivity.class, Nav.nextStarted(settings)).setup().get();
        // item_first_setting opens the quick trade setting, and item_second_setting opens the
        // order query settings.
        preferences.findViewById(rowId).performClick();
        Intent intent = Nav.nextStarted(preferences);
        // The assert fails here when the row started no page.
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void theSwitchAndTheModeAreKept() {
        Intent intent = openFromSettings(com.melritec.account.R.id.item_first_setting);
        TradeQuickDealSettingActivity page = Robolectric.buildActivity(TradeQuickDealSettingActivity.class, intent).setup().get();

        CommonListItemView quickDeal = page.findViewById(R.id.quick_deal_switch);
        // The current value is read instead of assuming one, so the check holds whichever way the
        // switch starts.
        boolean before = ServiceRouter.INSTANCE.accountService().isQuickOrderEnabled();
        assertEquals(before, quickDeal.getSwitch().isChecked());
        quickDeal.getSwitch().performClick();
        // Tapping the switch writes the new value to the account service straight away.
        assertEquals(!before, ServiceRouter.INSTANCE.accountService().isQuickOrderEnabled());

        CommonListItemView quick = page.findViewById(R.id.quick_deal_mode_quick);
        CommonListItemView normal = page.findViewById(R.id.quick_deal_mode_normal);
        // Standard mode is the default: its row is checked and can't be tapped again.
        assertTrue(normal.getCheckBox().isChecked());
        assertFalse(normal.isEnabled());
        quick.performClick();
        // The quick mode is saved as mode_default 1.
        assertEquals(1, NightGuideManager.getIntradaySetting().getMode_default());
        assertTrue(quick.getCheckBox().isChecked());
        assertFalse(normal.getCheckBox().isChecked());
    }
}
