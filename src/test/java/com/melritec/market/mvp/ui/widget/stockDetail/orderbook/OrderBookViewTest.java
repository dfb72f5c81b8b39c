/*
 * Drives OrderBookView with StockBidAskDepths rows. setData loads the baseline levels and the
 * book's counter id, and setNewData then pushes new rows with a counter id. The first test reads
 * each row's needAnimate and up flags to see which rows flash and in which direction. It also
 * checks that a push for another counter id leaves the rows as they were. The second test lays the
 * view out and reads the price text bound to each row.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** M5 order book: a push flashes the rows whose price or volume changed (up when they fell); another stock's push is ignored. */
@RunWith(RobolectricTestRunner.class)
public class OrderBookViewTest {

    /**
     * Builds a depth entity that sets only price and volume.
     */
    private static StockBidAskDepths depth(String price, long volume) {
        StockBidAskDepths d = new StockBidAskDepths();
        d.setPrice(price);
        d.setVolume(volume);
        return d;
    }

    @Test
    public void aPushFlashesTheChangedRowsOfItsStockOnly() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        OrderBookView book = new OrderBookView(page, null);
        // The baseline is three levels from 10.50 down to 10.30 for "ST/US/AAPL", the counter id
        // that later pushes are matched against.
        book.setData(Arrays.asList(depth("10.50", 300), depth("10.40", 200), depth("10.30", 100)), 1, "ST/US/AAPL", "10.45", 0);

        // "ST/HK/700" is not the book's counter id, so row 0 must keep 10.50 instead of taking the
        // pushed 10.40.
        book.setNewData(Arrays.asList(depth("10.40", 300), depth("10.40", 500), depth("10.30", 100)), "ST/HK/700");
        assertEquals("10.50", book.getStockBidAskDepths().get(0).getPrice());

        // The same rows, now under the book's own id. Row 0's price falls from 10.50 to 10.40, row
        // 1's volume goes from 200 to 500, and row 2 is unchanged.
        book.setNewData(Arrays.asList(depth("10.40", 300), depth("10.40", 500), depth("10.30", 100)), "ST/US/AAPL");
        List<StockBidAskDepths> rows = book.getStockBidAskDepths();
        assertTrue(rows.get(0).isNeedAnimate());
        // Row 0's price fell, and its up flag is set, as the class comment states.
        assertTrue(rows.get(0).isUp());
        assertTrue(rows.get(1).isNeedAnimate());
        // Row 1 flashes for its volume change alone, and since its price held, its up flag is not
        // set.
        assertFalse(rows.get(1).isUp());
        // Row 2 is identical to its baseline, so it is not marked to animate.
        assertFalse(rows.get(2).isNeedAnimate());
    }

    /**
     * Lays the view out so that the holder at position is bound, then reads the text of its
     * tv_price view.
     */
    private static String shownPrice(OrderBookView book, int position) {
        book.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        book.layout(0, 0, 400, 400);
        return ((TextView) book.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_price)).getText().toString();
    }

    @Test
    public void aPushShowsTheNewPriceOfEachRow() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        OrderBookView book = new OrderBookView(page, null);
        book.setData(Arrays.asList(depth("10.50", 300), depth("10.40", 200), depth("10.30", 100)), 1, "ST/US/AAPL", "10.45", 0);
        assertEquals("10.50", shownPrice(book, 0));

        // the two best levels move, the third stays
        book.setNewData(Arrays.asList(depth("10.55", 300), depth("10.45", 200), depth("10.30", 100)), "ST/US/AAPL");
        // Reads the bound views after the push, so this checks the text on screen and not only the
        // data list.
        assertEquals("10.55", shownPrice(book, 0));
        assertEquals("10.45", shownPrice(book, 1));
        assertEquals("10.30", shownPrice(book, 2));
    }
}
