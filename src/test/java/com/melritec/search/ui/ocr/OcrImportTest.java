/*
 * Covers the picture import path and its pieces: a hand-built PNG carrying text stands in for a
 * screenshot, the picker and crop requests are answered through ShadowActivity results, and the
 * import page's add button must put the named stocks in the watchlist. Separate tests drive
 * CropImagesActivity alone, a drag and Save that produces a cut file and a swipe between two
 * pictures, check that OcrImportActivity shows its first step after recreate, and check
 * OcrStockMatcher's candidates and pick rules directly. Each test starts its own backend and
 * clears the watchlist cache so the watchlist checks see only this test's adds.
 */
package com.melritec.search.ui.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.melritec.common.global.entity.Stock;
import com.melritec.search.GlobalSearchActivity;
import com.melritec.search.R;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

import backend.BackendServer;

/** W5: the search page's picture button -> OCR import -> a screenshot -> the crop page -> the stocks it names are added to the watchlist. */
@RunWith(RobolectricTestRunner.class)
public class OcrImportTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        WatchListManager.getInstance().clearCache(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Polls for up to 60 s, running 50 ms of main-looper time per 20 ms round; returns quietly on
     * timeout.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A PNG whose text chunk holds the lines a screenshot of a watchlist shows. */
    private static Uri screenshot(String text) throws Exception {
        // Each chunk below is written as its data length, type, data and a CRC32 over type plus
        // data, the layout the PNG format requires.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // a 1x1 grey picture (the crop page decodes it), then the text
        byte[] header = {0, 0, 0, 1, 0, 0, 0, 1, 8, 0, 0, 0, 0};
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(new byte[]{0, 0});
        deflater.finish();
        byte[] pixels = new byte[64];
        // The deflated pixel data is cut to the byte count deflate returns.
        pixels = Arrays.copyOf(pixels, deflater.deflate(pixels));
        for (Object[] chunk : new Object[][]{{"IHDR", header}, {"IDAT", pixels},
                {"tEXt", ("Comment\0" + text).getBytes(StandardCharsets.ISO_8859_1)}, {"IEND", new byte[0]}}) {
            byte[] type = ((String) chunk[0]).getBytes(StandardCharsets.US_ASCII);
            byte[] data = (byte[]) chunk[1];
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(data);
            out.writeInt(data.length);
            out.write(type);
            out.write(data);
            out.writeInt((int) crc.getValue());
        }
        // Written to the app cache as shot.png and handed back as a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(png.toByteArray());
        }
        return Uri.fromFile(file);
    }

    @Test
    public void stocksInAScreenshotAreAddedToTheWatchlist() throws Exception {
        GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class).setup().get();
        search.findViewById(R.id.iv_picture_search).performClick();
        // The click records the OcrImportActivity intent without starting it, so the page is built
        // from that intent.
        Intent started = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(OcrImportActivity.class.getName(), started.getComponent().getClassName());

        OcrImportActivity ocr = Robolectric.buildActivity(OcrImportActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ocr.findViewById(R.id.tv_choose).performClick();
        ShadowActivity shadow = Shadows.shadowOf(ocr);
        // Choosing asks for ACTION_GET_CONTENT; the test answers with the screenshot's URI as if
        // it had been picked.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(screenshot("AAPL\n195.89\n+1.28%\nTencent\n00700")));

        // the chosen picture opens on the crop page; Done without a cut gives the picture back as it is
        ShadowActivity.IntentForResult[] started2 = {null};
        // Intents started for result that do not target CropImagesActivity are skipped until the
        // crop request appears.
        await(() -> {
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && CropImagesActivity.class.getName().equals(next.intent.getComponent().getClassName())) started2[0] = next;
            return started2[0] != null;
        });
        ShadowActivity.IntentForResult cropStart = started2[0];
        assertEquals(CropImagesActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        assertEquals(CropImagesActivity.CROP_REQUEST_CODE_FROM_PICKER, cropStart.requestCode);
        CropImagesActivity crop = Robolectric.buildActivity(CropImagesActivity.class, cropStart.intent).setup().get();
        assertEquals("1/1", ((android.widget.TextView) crop.findViewById(R.id.tv_indicator)).getText().toString());
        crop.findViewById(R.id.tv_done).performClick();
        await(crop::isFinishing);
        ShadowActivity cropShadow = Shadows.shadowOf(crop);
        assertEquals(CropImagesActivity.CROP_RESPONSE_CODE, cropShadow.getResultCode());
        // The crop page's result code and intent are handed back to the import page as the answer
        // to its crop request.
        shadow.receiveResult(cropStart.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());

        await(() -> ocr.findViewById(R.id.tv_add) != null && ocr.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        // The price and the change are no candidates, and the page reports two stocks, which the
        // watchlist then holds as ST/US/AAPL and ST/HK/700.
        assertEquals("2 stocks found", ((android.widget.TextView) ocr.findViewById(R.id.tv_status)).getText().toString());
        ocr.findViewById(R.id.tv_add).performClick();
        await(ocr::isFinishing);
        assertTrue(WatchListManager.getInstance().containsCounter("ST/US/AAPL"));
        assertTrue(WatchListManager.getInstance().containsCounter("ST/HK/700"));
    }

    /** A rotation makes the import page again: its first step comes back in the host's frame. */
    @Test
    public void theFirstStepComesBackAfterARotation() {
        // recreate rebuilds the activity as a rotation would before the check runs.
        OcrImportActivity ocr = Robolectric.buildActivity(OcrImportActivity.class).setup().recreate().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View choose = ocr.findViewById(R.id.tv_choose);
        assertTrue(choose != null && choose.isShown());
    }

    /** A drag of the crop frame's right edge, Save, Done: the page gives back a cut picture in place of the file. */
    @Test
    public void aSavedCutReplacesThePicture() throws Exception {
        // A 200x100 picture: dragging the right edge 50 picture pixels inward leaves a 150x100
        // cut.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        javax.imageio.ImageIO.write(image, "png", file);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImagesActivity.class)
                .putExtra("imgs", new String[]{file.getAbsolutePath()});
        CropImagesActivity crop = Robolectric.buildActivity(CropImagesActivity.class, start).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View reset = crop.findViewById(R.id.tv_reset);
        crop.findViewById(R.id.iv_crop).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.tv_save).getVisibility());
        assertEquals(View.GONE, crop.findViewById(R.id.tv_done).getVisibility());
        // Entering crop mode shows Save, hides Done, and leaves Reset disabled until the frame
        // moves.
        assertFalse(reset.isEnabled());

        android.view.ViewGroup pager = crop.findViewById(R.id.vp_images);
        View page = pager.getChildAt(0);
        // The checks assume the picture is fitted and centered, so for a page W wide and H high
        // the scale is min(W/200, H/100) and the right edge sits at (W + 200*scale)/2; the touch
        // starts 1 px inside it and moves 50*scale screen pixels, 50 picture pixels.
        float scale = Math.min(page.getWidth() / 200f, page.getHeight() / 100f);
        float right = (page.getWidth() + 200 * scale) / 2;
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, right - 1, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, right - 1 - 50 * scale, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, right - 1 - 50 * scale, y, 0));
        assertTrue(reset.isEnabled());

        // Save brings Done back, and Done finishes with the result.
        crop.findViewById(R.id.tv_save).performClick();
        assertEquals(View.VISIBLE, crop.findViewById(R.id.tv_done).getVisibility());
        crop.findViewById(R.id.tv_done).performClick();
        await(crop::isFinishing);
        String[] imgs = Shadows.shadowOf(crop).getResultIntent().getStringArrayExtra("imgs");
        assertEquals(1, imgs.length);
        // The result names a new file in place of the original path, and that file is 150 wide and
        // 100 high.
        assertTrue(!imgs[0].equals(file.getAbsolutePath()));
        java.awt.image.BufferedImage cut = javax.imageio.ImageIO.read(new File(imgs[0]));
        assertEquals(150, cut.getWidth());
        assertEquals(100, cut.getHeight());
    }

    /** A swipe to the second picture moves the page indicator with it. */
    @Test
    public void aSwipeToTheNextPictureMovesTheIndicator() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropImagesActivity.class)
                .putExtra("imgs", new String[]{file.getAbsolutePath(), file.getAbsolutePath()});
        CropImagesActivity crop = Robolectric.buildActivity(CropImagesActivity.class, start).setup().get();
        ((androidx.viewpager.widget.ViewPager) crop.findViewById(R.id.vp_images)).setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((android.widget.TextView) crop.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void pricesAreNoCandidatesAndCodesMatchWithoutLeadingZeros() {
        // Prices and percentages are dropped and the repeated AAPL is kept once, in first-seen
        // order; pick matches 00700 to code 700 rather than 7001, matches tencent to the name
        // Tencent Holdings regardless of case, and gives null when nothing matches.
        assertEquals(Arrays.asList("AAPL", "00700", "Tencent"),
                OcrStockMatcher.INSTANCE.candidates(Arrays.asList("AAPL", "195.89", "-0.5%", "00700", "Tencent", "AAPL")));
        Stock tencent = new Stock();
        tencent.code = "700";
        tencent.name = "Tencent Holdings";
        Stock other = new Stock();
        other.code = "7001";
        other.name = "Other";
        List<Stock> found = Arrays.asList(other, tencent);
        assertEquals(tencent, OcrStockMatcher.INSTANCE.pick("00700", found));
        assertEquals(tencent, OcrStockMatcher.INSTANCE.pick("tencent", found));
        assertEquals(null, OcrStockMatcher.INSTANCE.pick("Alibaba", found));
    }
}
