package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melritec.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A8 email: an unverified email gets the screen with its verify row; a verified one has no verify row. */
@RunWith(RobolectricTestRunner.class)
public class EmailSettingActivityTest {

    @Test
    public void theVerifyRowShowsOnlyForAnUnverifiedEmail() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EmailSettingActivity.start(main, false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        EmailSettingActivity page = Robolectric.buildActivity(EmailSettingActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_check).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.item_change).getVisibility());

        EmailSettingActivity verified = Robolectric.buildActivity(EmailSettingActivity.class,
                new Intent(main, EmailSettingActivity.class).putExtra("emailCheck", true)).setup().get();
        assertEquals(View.GONE, verified.findViewById(R.id.item_check).getVisibility());
    }
}
