/*
 * Opens a stock's corporate-action schedule through its ARouter route with a counter id and an
 * "opened" item. The test builds the activity from the started intent and polls until the list
 * holds three actions and a footer. It checks the year labels and text colours per row, then draws
 * the list and touches its sticky header, which folds the top year down to its first row. The
 * helpers lay out the list at a fixed size and read the year and description views of a child row.
 */
package com.melritec.market.mvp.ui.activity;

import testutil.Nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.CompanyActItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/** M10: a stock's corporate actions open from their route, by year, the action the page was opened for highlighted. */
@RunWith(RobolectricTestRunner.class)
public class CompanyActListActivityTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void actionsListByYearAndAHeaderTapFoldsTheYear() throws Exception {
        // The opened item carries only its date, 20261114; the rows checked below hold a past
        // action and the opened one.
        CompanyActItem opened = new CompanyActItem();
        opened.date = "20261114";
        // A bare activity acts as the source for the navigation, so that Nav.nextStarted can read
        // back the intent it started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/stock/company/schedule")
                .withString("counterId", "ST/US/AAPL").withSerializable("actItem", opened).navigation(from);
        Intent intent = Nav.nextStarted(from);
        CompanyActListActivity page = Robolectric.buildActivity(CompanyActListActivity.class, intent).setup().get();

        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Polls until the adapter holds at least four items or 60 s pass, sleeping 20 ms and
        // advancing the looper 50 ms each round.
        for (long end = System.currentTimeMillis() + 60_000; rows.getAdapter().getItemCount() < 4 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        layout(rows);
        // 3 actions + the disclaimer footer; a year's first row shows the year
        assertEquals(4, rows.getAdapter().getItemCount());
        // Rows 0 and 1 are both in 2026, so only row 0 shows the year; row 2 starts 2027.
        assertEquals(View.VISIBLE, year(rows, 0).getVisibility());
        assertEquals("2026", year(rows, 0).getText().toString());
        assertEquals(View.GONE, year(rows, 1).getVisibility());
        assertEquals("2027", year(rows, 2).getText().toString());
        // past actions are dimmed, the opened one stands out
        assertEquals(page.getColor(R.color.common_color_level_2), desc(rows, 0).getCurrentTextColor());
        assertEquals(page.getColor(R.color.brand_100), desc(rows, 1).getCurrentTextColor());

        // the sticky header (top 40dp) folds the year it shows to its first row
        rows.scrollToPosition(0);
        layout(rows);
        // Drawing lets the sticky header be drawn at the top of the list before it is touched.
        rows.draw(new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) falls inside the header's top 40 dp.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout(rows);
        // Folding 2026 to its first row drops one row: 2026, 2026, 2027 plus the footer becomes
        // 2026, 2027 plus the footer, so row 1 now reads 2027.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("2027", year(rows, 1).getText().toString());
    }

    /**
     * The looper is idled first so that posted adapter updates are applied before the fixed 1000
     * by 2000 px layout.
     */
    private static void layout(RecyclerView rows) {
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 2000);
    }

    /**
     * The child index is a position among the laid-out rows, which equals the adapter position
     * only while the list is scrolled to the top.
     */
    private static TextView year(RecyclerView rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.tv_year);
    }

    private static TextView desc(RecyclerView rows, int i) {
        return rows.getChildAt(i).findViewById(R.id.tv_desc);
    }
}
