/*
 * Drives the financial-data picker end to end under Robolectric. An in-app link is routed through
 * MainActivity, and the activity it starts is built and made visible. The test then picks one
 * statement line by tapping it, hands a chart picture in through the JS bridge method, and presses
 * done. A BackendServer runs for each test, and the two helpers poll the view tree while advancing
 * the paused main looper, because rows and answers arrive asynchronously.
 */
package com.melritec.libcomment.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.BackendServer;
import com.melritec.common.global.entity.CommonPhoto;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.BitmapUtils2;
import com.melritec.libcomment.R;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;
import wendu.dsbridge.CompletionHandler;

/** C3: the financial-data picker for a post (/community/comment/stock_financail_data_choose, from an app link): statement lines and a data page's pictures come back to the editor. */
@RunWith(RobolectricTestRunner.class)
public class StockFinancialDataChooseActivityTest {

    /**
     * Local server for one test: it is created in startBackend and stopped in stopBackend, so no
     * state carries over between tests.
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

    /**
     * Returns the first non-null value the supplier yields. If 30 seconds of wall time pass, it
     * returns one last get(), which can be null, and callers use that result directly.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            T value = found.get();
            if (value != null) return value;
            Thread.sleep(20);
            // The main looper is paused under Robolectric, so posted callbacks and delayed
            // messages only run when the clock is moved forward here; sleeping alone would never
            // deliver the server's answers.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return found.get();
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text starts with the
     * prefix and skips any subtree whose root is not VISIBLE, so rows on hidden tabs are never
     * matched.
     */
    private static TextView find(View view, String start) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // A prefix match is used because a row shows the line's name followed by its figure, so
        // "Revenue  " matches the whole row text.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void pickedStatementLinesAndPagePicturesGoBackToThePost() throws Exception {
        AppPreferences.markSplashGuideShown();
        // In the link, count=1 is the post's existing pick count. The title expected below is the
        // stock_name and the last segment of counter_id, joined by a dot.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP,
                "lb://page/community/comment/stock_financail_data_choose?counter_id=ST/HK/700&stock_name=Tencent&count=1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // visible() attaches the window so views get real sizes, which the width check in the
        // await below depends on.
        StockFinancialDataChooseActivity page = Robolectric.buildActivity(StockFinancialDataChooseActivity.class, Nav.nextStarted(main)).setup().visible().get();
        assertEquals("Tencent.700", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
        TextView count = page.findViewById(R.id.financial_data_count);
        // The badge counts only picks made on this page, so the link's count=1 leaves it hidden.
        assertEquals(View.GONE, count.getVisibility());

        // The first tab lists the income statement's lines (name, then the latest figure); a tap picks one as a picture.
        View root = page.getWindow().getDecorView();
        // The row must be found and also laid out (width above zero) before it is tapped.
        TextView revenue = await(() -> {
            TextView row = find(root, "Revenue  ");
            return row != null && row.getWidth() > 0 ? row : null;
        });
        revenue.performClick();
        // Runs the work posted by the click before the badge is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        // A data page sends a picture of its chart; the answer counts the post's stock, the line and the picture.
        String png = "data:image/png;base64," + BitmapUtils2.bitmapToBase64(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        // The payload follows the bridge's shape: an "images" array whose entries hold a base64
        // PNG data URL (here a 4x4 bitmap), the name in three variants and the url of the page the
        // picture stands for.
        JSONObject image = new JSONObject().put("imageBase64", png).put("name", "Fund flow").put("name_hk", "資金流向")
                .put("name_en", "Fund flow").put("url", "https://example.invalid/deep/ST.HK.700");
        AtomicReference<Object> answer = new AtomicReference<>();
        // The bridge object is built directly with the picker as its page, as a data page's web
        // view would reach it. Only the value-carrying complete() is recorded.
        new LBJsApi(null, page).chooseFinancialDataCount(new JSONObject().put("images", new JSONArray().put(image)).toString(), new CompletionHandler<Object>() {
            public void complete(Object value) { answer.set(value); }
            public void complete() { }
            public void setProgressData(Object value) { }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        JSONObject data = ((JSONObject) answer.get()).getJSONObject("data");
        // Worked count: 1 from the link, plus 1 picked line, plus 1 picture gives 3, checked
        // against the limit of 9. The badge shows only this page's 2.
        assertEquals(3, data.getInt("count"));
        assertEquals(9, data.getInt("limit"));
        assertEquals("2", count.getText().toString());

        // Done: the line's picture first, then the page's, each with the page it stands for.
        page.findViewById(R.id.financial_data_done).performClick();
        // Done finishes with RESULT_OK and puts the picks under "financial_data" in the order they
        // were made.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        ArrayList<CommonPhoto> photos = Shadows.shadowOf(page).getResultIntent().getParcelableArrayListExtra("financial_data");
        assertEquals(2, photos.size());
        assertEquals("Revenue", photos.get(0).getLink().getName());
        assertEquals("Fund flow", photos.get(1).getLink().getName());
        // The picture's base64 data is expected to have been written to a file, whose path is the
        // photo's url.
        assertTrue(new java.io.File(photos.get(1).getUrl()).isFile());
    }
}
