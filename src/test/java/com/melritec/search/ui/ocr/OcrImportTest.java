package com.melritec.search.ui.ocr;

import static org.junit.Assert.assertEquals;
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

/** W5: the search page's picture button -> OCR import -> a screenshot -> the stocks it names are added to the watchlist. */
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

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A PNG whose text chunk holds the lines a screenshot of a watchlist shows. */
    private static Uri screenshot(String text) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        for (String[] chunk : new String[][]{{"tEXt", "Comment\0" + text}, {"IEND", ""}}) {
            byte[] type = chunk[0].getBytes(StandardCharsets.US_ASCII);
            byte[] data = chunk[1].getBytes(StandardCharsets.ISO_8859_1);
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(data);
            out.writeInt(data.length);
            out.write(type);
            out.write(data);
            out.writeInt((int) crc.getValue());
        }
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
        Intent started = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(OcrImportActivity.class.getName(), started.getComponent().getClassName());

        OcrImportActivity ocr = Robolectric.buildActivity(OcrImportActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ocr.findViewById(R.id.tv_choose).performClick();
        ShadowActivity shadow = Shadows.shadowOf(ocr);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(screenshot("AAPL\n195.89\n+1.28%\nTencent\n00700")));

        await(() -> ocr.findViewById(R.id.tv_add) != null && ocr.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertEquals("2 stocks found", ((android.widget.TextView) ocr.findViewById(R.id.tv_status)).getText().toString());
        ocr.findViewById(R.id.tv_add).performClick();
        await(ocr::isFinishing);
        assertTrue(WatchListManager.getInstance().containsCounter("ST/US/AAPL"));
        assertTrue(WatchListManager.getInstance().containsCounter("ST/HK/700"));
    }

    @Test
    public void pricesAreNoCandidatesAndCodesMatchWithoutLeadingZeros() {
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
