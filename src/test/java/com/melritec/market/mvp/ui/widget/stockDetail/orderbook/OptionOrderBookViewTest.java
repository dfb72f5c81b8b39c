/*
 * Checks under Robolectric that an option's one-row order book flashes its row only after a push
 * whose level differs from the one on screen. The test loads a baseline level and pushes a new
 * price. It then runs the main looper a second ahead until the flash is gone, and pushes the same
 * level again. Each check lays the view out first so that row 0 has a bound view holder to read
 * the flash background from.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Collections;

import lb.quote.gateway.DepthOuterClass.Depth;

/** An option's one-row book flashes its row on a push that changes the level, and not on a push that doesn't. */
@RunWith(RobolectricTestRunner.class)
public class OptionOrderBookViewTest {

    /**
     * Builds a protobuf depth level that sets only price and volume; every other field keeps the
     * builder's default.
     */
    private static Depth depth(String price, long volume) {
        return Depth.newBuilder().setPrice(price).setVolume(volume).build();
    }

    /** The row's flash background after the book lays out its row again. */
    private static Object flash(OptionOrderBookView book) {
        // A fixed 400 by 400 measure and layout makes the RecyclerView bind row 0, so
        // findViewHolderForAdapterPosition(0) below finds a holder instead of returning null.
        book.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 400, 400);
        return book.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.market_view_order_book_gradient).getBackground();
    }

    @Test
    public void onlyAPushThatChangesTheLevelFlashesTheRow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        OptionOrderBookView book = new OptionOrderBookView(page, null);
        // The first load is the baseline: nothing has been pushed yet, so the row must not flash.
        book.setData(Collections.singletonList(depth("1.20", 50)), 1, "OP/US/AAPL250117C150000", "1.00");
        assertNull(flash(book));

        // The price moves from 1.20 to 1.25 and the volume stays 50, so the level differs from the
        // shown one.
        book.refreshNewData(Collections.singletonList(depth("1.25", 50)), "OP/US/AAPL250117C150000");
        assertNotNull(flash(book));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the flash ends
        assertNull(flash(book));

        // The pushed level of 1.25 and 50 equals the one now shown, so this push must leave the
        // row without a flash.
        book.refreshNewData(Collections.singletonList(depth("1.25", 50)), "OP/US/AAPL250117C150000");
        assertNull(flash(book));
    }
}
