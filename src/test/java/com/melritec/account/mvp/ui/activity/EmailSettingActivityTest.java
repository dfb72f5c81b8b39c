package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.melritec.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A8 email: the security centre's email row; an unverified email gets the screen with its verify row; a verified one has no verify row. */
@RunWith(RobolectricTestRunner.class)
public class EmailSettingActivityTest {

    @Test
    public void theVerifyRowShowsOnlyForAnUnverifiedEmail() throws Exception {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001"); // the demo member (an unverified email) signed in
            PasswordStore.setToken("t1");
            AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main); // settings -> "Account and security"
            centre.findViewById(R.id.item_email).performClick();
            EmailSettingActivity page = Robolectric.buildActivity(EmailSettingActivity.class,
                    Nav.nextStarted(centre, EmailSettingActivity.class)).setup().get();
            assertEquals(View.VISIBLE, page.findViewById(R.id.item_check).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.item_change).getVisibility());

            EmailSettingActivity verified = Robolectric.buildActivity(EmailSettingActivity.class,
                    new Intent(main, EmailSettingActivity.class).putExtra("emailCheck", true)).setup().get();
            assertEquals(View.GONE, verified.findViewById(R.id.item_check).getVisibility());
        } finally {
            backend.stop();
        }
    }
}
