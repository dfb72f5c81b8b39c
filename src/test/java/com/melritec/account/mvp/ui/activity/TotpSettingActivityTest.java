/*
 * Opens TotpSettingActivity from the main screen through its static start method and builds it
 * from the intent that start records. The test checks that the close button shows a CommonDialog
 * once the main looper is idled. It then posts two H5NotifyEvents on the default EventBus that
 * differ only in the second flag: (true, true) leaves the page open, and (true, false) finishes
 * it.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.melritec.account.R;
import com.melritec.common.uiLib.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import events.H5NotifyEvent;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** A10 authenticator setting: turning it off asks first; the page closes once the web step reports it off. */
@RunWith(RobolectricTestRunner.class)
public class TotpSettingActivityTest {

    @Test
    public void turningTheAuthenticatorOffAsksAndClosesWhenDone() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TotpSettingActivity.start(main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        TotpSettingActivity page = Robolectric.buildActivity(TotpSettingActivity.class, opened).setup().get();

        page.findViewById(R.id.btn_close).performClick();
        // Fragment transactions run on the main looper; without idling, the dialog fragment would
        // not yet be in the list.
        shadowOf(Looper.getMainLooper()).idle();
        boolean asked = false;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Any CommonDialog among the fragments counts as the confirmation having been shown.
            asked |= f instanceof CommonDialog;
        }
        assertTrue(asked);

        EventBus.getDefault().post(new H5NotifyEvent(true, true));
        assertFalse(page.isFinishing());
        EventBus.getDefault().post(new H5NotifyEvent(true, false));
        assertTrue(page.isFinishing());
    }
}
