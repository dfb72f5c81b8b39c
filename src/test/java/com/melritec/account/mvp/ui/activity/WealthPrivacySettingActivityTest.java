/*
 * Checks the wealth privacy page against user info with wealth_privacy_open set to true, with no
 * backend involved. The token and the info JSON are set straight through the account service. The
 * page is started with its static start method from the main screen. The open row must then be
 * ticked and disabled, and the close row unticked and enabled.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;

/** A20 wealth privacy: the page shows the member's setting; only the other choice can be tapped. */
@RunWith(RobolectricTestRunner.class)
public class WealthPrivacySettingActivityTest {

    @Test
    public void showsTheMembersWealthPrivacy() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token and the info JSON are set directly, so no sign-in request is made before the
        // page reads the member's setting.
        PasswordStore.setToken("t1");
        ServiceRouter.INSTANCE.accountService().setUserInfoJson(
                new JSONObject().put("member_id", "10001").put("wealth_privacy_open", true));
        WealthPrivacySettingActivity.start(main);
        // start only fires an intent, so the page is built from that intent afterwards.
        Intent opened = shadowOf(main).getNextStartedActivity();
        WealthPrivacySettingActivity page = Robolectric.buildActivity(WealthPrivacySettingActivity.class, opened).setup().get();

        CommonListItemView open = page.findViewById(R.id.item_open);
        CommonListItemView close = page.findViewById(R.id.item_close);
        assertTrue(open.getCheckBox().isChecked());
        // The row of the current choice is disabled, so only the other row can take a tap.
        assertFalse(open.isEnabled());
        assertFalse(close.getCheckBox().isChecked());
        assertTrue(close.isEnabled());
    }
}
