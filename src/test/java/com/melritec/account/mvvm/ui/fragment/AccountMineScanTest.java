/*
 * Checks that codes read by the mine tab's scanner open inside the app, on a local backend with
 * the demo member signed in. A camera and its permission are given, and the cached camera check is
 * reset, so the tab's scan icon starts the scanner. An app-scheme page link must then start the
 * setting page, and a link on the app's own web host must start the web view page. The helper
 * skips intents from the sign-in and the tab.
 */
package com.melritec.account.mvvm.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.melritec.account.R;
import com.melritec.account.mvp.ui.activity.SettingActivity;
import com.melritec.common.debug.ScanActivity;
import com.melritec.common.global.constant.ApiConstant;
import com.melritec.common.utils.DeviceFeatureChecker;
import com.melritec.common.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A13: a code the mine tab's scanner reads that points at the app opens in the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineScanTest {

    /** The page of that class once started (others the sign-in or the tab start come first), or the last started. */
    private static String opened(Application app, Class<?> page) {
        // Started intents are read one by one until the wanted class appears; if it never does,
        // the last class name read is returned, and null if nothing was started.
        String last = null;
        for (Intent next = Nav.nextStarted(app); next != null; next = Nav.nextStarted(app)) {
            last = next.getComponent().getClassName();
            if (last.equals(page.getName())) {
                break;
            }
        }
        return last;
    }

    @Test
    public void anAppCodeOpensItsPageAndAnOwnHostLinkItsWebPage() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Without a camera and the camera permission, the scan icon would have nothing to
            // open.
            shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // The camera check is cached in a static field, and setting it to null makes it check
            // again now that a camera exists.
            java.lang.reflect.Field cached = DeviceFeatureChecker.class.getDeclaredField("cachedCameraAvailable");
            cached.setAccessible(true);
            cached.set(null, null);
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            main.getTabLayout().selectTab(3);
            shadowOf(Looper.getMainLooper()).idle();
            main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.iv_scan).performClick();
            // The scanner is started for a result, so its intent is read from the queue of
            // activities started for a result.
            Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
            ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, opened).setup().get();

            // An app-scheme page link is routed to its page inside the app.
            scanner.onScanQRCodeSuccess("hkpanda://page/mine/setting");
            assertEquals(SettingActivity.class.getName(), opened(app, SettingActivity.class));

            // A link on the app's own web host opens in the app's web view page, not in an outside
            // browser.
            scanner.onScanQRCodeSuccess(ApiConstant.WEB_HOST + "/ipo/subscription");
            assertEquals(WebViewActivity.class.getName(), opened(app, WebViewActivity.class));
        } finally {
            backend.stop();
        }
    }
}
