/*
 * Covers two ways into the scanner: from the mine tab of a signed-in member with a camera and the
 * scan switch on, and from a plain activity through ScanActivity.startActivity. The first feeds
 * the scanner a code of another app and checks the toast while the scanner stays open. The second
 * walks the album button through the photo picker to a gallery intent, cancels once, then returns
 * generated PNG pictures served by the app's file provider and reads the text the scanner sets as
 * its result. The polling helpers advance the main looper's clock alongside real time, since some
 * steps are delayed posts.
 */
package com.melritec.common.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melritec.common.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.common.utils.DeviceFeatureChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** B6: the QR scanner, opened from the mine tab's title, and its album path through the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Polls for up to 60 seconds, sleeping 20 ms of real time and advancing the looper 20 ms per
     * round, so background threads and delayed posts both progress; on timeout it returns quietly
     * and the caller's assertion decides.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** A device with a camera the app may use (DeviceFeatureChecker keeps its first answer). */
    private static void giveCamera(Application app) throws Exception {
        // Registers camera 0 and grants the camera permission.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Resets the cached answer by reflection so the next check sees the camera just added
        // instead of an answer cached earlier.
        java.lang.reflect.Field cached = DeviceFeatureChecker.class.getDeclaredField("cachedCameraAvailable");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void theMineTabsScanIconOpensTheScannerWhoseCodeGoesToTheMineTab() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            giveCamera(app);
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            testutil.SignIn.demoMember();
            // The mine tab reads the scan switch as it opens: the server's config first (an earlier test may have replaced it).
            ConfigManager2.getInstance().refresh();
            testutil.Await.until(() -> ConfigManager2.getInstance().isSwitchOn("mine_qrcode_scan"));
            main.getTabLayout().selectTab(3);
            View scan = main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.iv_scan);
            // The icon becomes visible only after the tab has read the switch, so the test idles
            // until then.
            idleUntil(() -> scan.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, scan.getVisibility());

            scan.performClick();
            // Started for a result, which is how the scanned code comes back to the mine tab.
            Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(ScanActivity.class.getName(), opened.getComponent().getClassName());
            ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, opened).setup().get();
            TextView tip = scanner.findViewById(R.id.rb_bottom_tip);
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals(app.getString(R.string.account_scan_bottom_tip), tip.getText().toString());

            // The camera read a code of another app: the mine tab turns it down, the scanner stays for the next one.
            scanner.onScanQRCodeSuccess("lb://other/app");
            assertEquals(app.getString(R.string.account_not_support_router_h5_page_lb), ShadowToast.getTextOfLatestToast());
            assertFalse(scanner.isFinishing());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theAlbumButtonAsksTheGalleryThroughThePickerAndACancelLeavesTheScannerOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        giveCamera(app);
        // A gallery app that answers "choose an image".
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanActivity.resultListener = null; // the mine tab's listener, when its scanner stayed open
        ScanActivity.startActivity(caller, 5, false);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView album = scanner.findViewById(R.id.title_bar_right_btn);
        assertEquals(app.getString(R.string.common_pictures), album.getText().toString());
        album.performClick();
        Intent pickerIntent = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
        assertEquals("image/*", ask.getType());

        shadowOf(picker).receiveResult(ask, Activity.RESULT_CANCELED, null);
        // idleUntil also returns on timeout, so the assertion after it decides.
        idleUntil(picker::isFinishing);
        assertTrue(picker.isFinishing());
        assertFalse(scanner.isFinishing());

        // A picked picture with a code gives its text back; one without a code gives none.
        assertEquals("lb://stock/700.HK", pickedResult(scanner, picture("lb://stock/700.HK")));
        // The first scanner finished after handing back its text, so a fresh one is started for
        // the picture without a code.
        ScanActivity.startActivity(caller, 5, false);
        ScanActivity another = Robolectric.buildActivity(ScanActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertNull(pickedResult(another, picture(null)));
    }

    /** A white PNG, with the QR code of [text] drawn on it when given. */
    private Uri picture(String text) throws Exception {
        // Builds a 300 by 300 image pixel by pixel from the bit matrix, set bits black and others
        // white; with no text the empty 300-square matrix leaves it all white.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // a gallery hands over a content URI: the app's own file provider serves one from cache/share
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/picked" + (text == null ? "" : text.length()) + ".png");
        // The directory must exist before ImageIO writes the file.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        // The authority must match the app's provider for the URI to resolve.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "global.melritec.android.share", file);
    }

    /** Picks [picture] through the scanner's album button and returns the text the scanner hands back. */
    private static String pickedResult(ScanActivity scanner, Uri picture) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the picker opens once in half a second
        scanner.findViewById(R.id.title_bar_right_btn).performClick();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Answers the picker's own request with RESULT_OK and the picture's URI as data, as a
        // gallery would.
        shadowOf(picker).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picture));
        // The scanner finishes after reading the picture; with no code found its result has no
        // result extra, so getStringExtra gives null.
        idleUntil(scanner::isFinishing);
        assertTrue(scanner.isFinishing());
        return shadowOf(scanner).getResultIntent().getStringExtra("result");
    }
}
