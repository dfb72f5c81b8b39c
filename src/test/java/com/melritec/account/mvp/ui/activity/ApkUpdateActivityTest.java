package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.core.network.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A23 app update: the login entry opened with fromLaunch=true (this test does so; nothing in the first commit does) asks for a newer version; a forced one is offered on its page and can't be put off. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateActivityTest {

    @Test
    public void aForcedReleaseIsOfferedWhenTheLoginEntryOpensAtLaunch() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonObject release = new JsonObject();
            release.addProperty("force", true);
            backend.state.put("app_release", release);
            android.app.Application app = openLoginEntryAtLaunch();
            Intent offer = Nav.nextStarted(app, ApkUpdateActivity.class);
            ApkUpdateActivity page = Robolectric.buildActivity(ApkUpdateActivity.class, offer).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ApkUpdateBottomSheetDialog");
            View view = sheet.requireView();
            assertEquals(View.GONE, view.findViewById(R.id.tv_upgrade_cancel).getVisibility());
            assertTrue(!sheet.isCancelable());
            view.findViewById(R.id.tv_upgrade_confirm).performClick(); // a forced upgrade's sheet stays up
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sheet.getDialog().isShowing());
            assertFalse(page.isFinishing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void anOptionalReleaseIsOfferedAgainOnlyAfterItsInterval() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonObject release = new JsonObject();
            release.addProperty("show_upgrade_dialog", true);
            release.addProperty("alert_frequency", "86400");
            backend.state.put("app_release", release);
            android.app.Application app = openLoginEntryAtLaunch();
            ApkUpdateActivity page = Robolectric.buildActivity(ApkUpdateActivity.class, Nav.nextStarted(app, ApkUpdateActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ApkUpdateBottomSheetDialog");
            assertEquals(View.VISIBLE, sheet.requireView().findViewById(R.id.tv_upgrade_cancel).getVisibility());

            // offered a day at most once: the next launch's check finds it too soon
            openLoginEntryAtLaunch();
            // the stand-in has answered the second check and no request is running, so its answer is delivered
            Await.until(() -> (Integer) backend.state.getOrDefault("app_version_answers", 0) >= 2
                    && DownloadManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue((Integer) backend.state.getOrDefault("app_version_answers", 0) >= 2);
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                assertNotEquals(ApkUpdateActivity.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            backend.stop();
        }
    }

    /** Main screen, then the login entry opened with fromLaunch=true by this test (nothing in the first commit passes true); returns where pages opened without a context land. */
    private static android.app.Application openLoginEntryAtLaunch() {
        AppPreferences.markSplashGuideShown();
        android.app.Application app = Nav.routerApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.loginPage(true).navigation(main);
        Robolectric.buildActivity(WelcomeActivity.class, Nav.nextStarted(main, WelcomeActivity.class)).setup();
        return app;
    }
}
