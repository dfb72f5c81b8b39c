package com.melritec.market.mvp.ui.widget.stockDetail.broker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.TextView;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.market.AccountServiceDouble;
import com.melritec.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Locale;

import backend.BackendServer;
import lb.push.quote.gateway.OSLQuoteDetail;

/** M1: the detail page's quote header shows the stock's quote from the server and follows its pushes. */
@RunWith(RobolectricTestRunner.class)
public class CommonStockHeadViewTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        AccountServiceDouble.register();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        AccountServiceDouble.unregister();
    }

    private static String text(CommonStockHeadView header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheQuoteAndFollowsPushes() throws Exception {
        CommonStockHeadView header = new CommonStockHeadView(RuntimeEnvironment.getApplication());
        try {
            header.updateCounterId("ST/US/AAPL");
            // the detail and the first subscription's quote both arrive; wait for the two answers
            for (int i = 0; i < 60; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            StockDetail kept = QuoteDataCenter.getInstance().getStockDetail("ST/US/AAPL");
            assertEquals(kept.getLast_done(), text(header, R.id.stock_price));
            assertEquals("AAPL.US", text(header, R.id.stock_code));
            double rate = (Double.parseDouble(kept.getLast_done()) / Double.parseDouble(kept.getPrev_close()) - 1) * 100;
            assertEquals(String.format(Locale.US, "%+.2f%%", rate), text(header, R.id.stock_change));

            QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "ST/US/AAPL",
                    OSLQuoteDetail.QuoteDetail.newBuilder().setCounterId("ST/US/AAPL").setLastDone("150.00").build());
            assertEquals("150.00", text(header, R.id.stock_price));
            assertTrue(text(header, R.id.stock_change).startsWith("-")); // below the previous close
        } finally {
            header.onDetachedFromWindow(); // leaving the window ends its subscription
        }
    }
}
