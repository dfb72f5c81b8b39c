/*
 * One test grants only the camera permission, opens settings through the router and taps the
 * permission-management row, found by its title. On PermissionSettingActivity it checks that the
 * camera row shows Allow and the phone row shows no mark. It also checks that tapping the phone
 * row opens the system details page for this app. @Before resets the static click debounce.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A21 system permissions: the settings root's row lists the app's permissions, marks the granted ones, and each row opens the app's system settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    @Test
    public void grantedPermissionsAreMarkedAndARowOpensTheSystemSettings() throws Exception {
        AppPreferences.markSplashGuideShown();
        // Only CAMERA is granted, so the phone row is the ungranted case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main, SettingActivity.class)).setup().get();
        // The rows are the first child of setting_content. Each child is cast to
        // AccountListItemView, so a child of another type would throw ClassCastException.
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            // The loop has no break, so every row is compared and only the one whose title matches
            // is clicked.
            if (settings.getString(R.string.account_permission_management).contentEquals(row.getTvTitle().getText())) row.performClick();
        }
        PermissionSettingActivity page = Robolectric.buildActivity(PermissionSettingActivity.class,
                Nav.nextStarted(settings, PermissionSettingActivity.class)).setup().get();

        CommonListItemView camera = page.findViewById(R.id.item_camera);
        CommonListItemView phone = page.findViewById(R.id.item_phone);
        assertEquals("Camera", camera.getItemTextView().getText().toString());
        assertEquals("Allow", camera.getInfoTextView().getText().toString());
        assertEquals(View.GONE, phone.getInfoTextView().getVisibility()); // not granted: no mark
        phone.performClick();
        Intent system = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        // The package: URI points the details screen at this app's own package.
        assertEquals("package:" + page.getPackageName(), system.getData().toString());
    }
}
