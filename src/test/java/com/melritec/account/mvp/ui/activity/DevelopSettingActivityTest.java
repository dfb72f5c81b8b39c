/*
 * Checks that the developer page's web speed-up switch downloads a zip from the configured CDN
 * address, unpacks it into offline_packages under the files directory, and deletes the unpacked
 * files when it is switched off. The zip is built in memory and served by the BackendServer, whose
 * configs carry its URL. ConfigManager2 is refreshed, and the test waits for ConfigManager to
 * report a non-empty CDN URL before it opens any screen. The @Before and @After methods start and
 * stop a fresh backend around each test.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;

/**
 * A23 developer tools: web speed-up fetches the pages' offline package from the server's CDN address,
 * and turned off removes it. Nothing in the first commit opens the page, so the test calls its start.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopSettingActivityTest {
    /**
     * Set in startBackend and stopped in stopBackend, so each test gets its own server state.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void webSpeedUpKeepsTheOfflinePagesUntilTurnedOff() throws Exception {
        // A one-entry zip with home/index.html; once unpacked, it must appear at
        // offline_packages/home/index.html.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("home/index.html"));
            zip.write("<html>Home</html>".getBytes(StandardCharsets.UTF_8));
        }
        backend.page("/cdn/web.zip", "application/zip", bytes.toByteArray());
        ((JsonObject) backend.state.get("configs")).addProperty("cdn_url", backend.url() + "/cdn/web.zip");
        ConfigManager2.getInstance().refresh();
        // Waits until the refreshed configs reach ConfigManager, so the address is in place before
        // the page opens.
        Await.until(() -> !ConfigManager.getInstance().getCdnUrl().isEmpty());

        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DevelopSettingActivity.start(main);
        // DevelopSettingActivity.start launches from main; the Intent is taken from main's shadow
        // and used to build the page.
        Intent opened = shadowOf(main).getNextStartedActivity();
        DevelopSettingActivity page = Robolectric.buildActivity(DevelopSettingActivity.class, opened).setup().get();
        CommonListItemView speedUp = page.findViewById(9002);
        // The switch starts off, so the file that appears later comes from this test's click.
        assertFalse(speedUp.getSwitch().isChecked());

        speedUp.getSwitch().performClick();
        File index = new File(page.getFilesDir(), "offline_packages/home/index.html");
        // The download and unzip finish after performClick returns, so the file is polled for.
        Await.until(index::isFile);
        assertTrue(index.isFile());
        assertTrue(ServiceRouter.INSTANCE.accountService().isWebSpeedUpEnabled());

        speedUp.getSwitch().performClick();
        // The second click turns the feature off; the unpacked file must go and the accountService
        // flag must return to false.
        Await.until(() -> !index.exists());
        assertFalse(index.exists());
        assertFalse(ServiceRouter.INSTANCE.accountService().isWebSpeedUpEnabled());
    }
}
