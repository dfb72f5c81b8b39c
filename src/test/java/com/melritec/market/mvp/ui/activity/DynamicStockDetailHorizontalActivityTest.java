/*
 * Drives the stock page and its landscape page under Robolectric, against a backend server started
 * before each test and stopped after it. openStockPage routes from the main activity to the stock
 * page and waits until that page's chart holds minute data. The tests then call the chart's
 * double-tap handler directly and use the next started intent to learn whether the landscape page
 * was asked for. Chart contents are read back from the native chart library as JSON, through the
 * id ChartViewIdManager gives each page's OpenGL key, and find walks the view tree depth-first for
 * the first view of a class. The option test pushes a depth update through the quote center and
 * records which thread the order book's adapter is notified on.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.android.mdmarket.export.util.ChartViewIdManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockDetailLbMinuteKlineHorizontalViewOpenGL;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailLbMinuteKlineViewOpenGL;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.OptionOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal.OptionDetailOrderBookHorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import lb.quote.gateway.DepthOuterClass.Depth;
import lb.quote.gateway.QuoteDepthOuterClass.QuoteDepth;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** M3: the landscape stock page, opened by a double tap on the stock page's chart. */
@RunWith(RobolectricTestRunner.class)
public class DynamicStockDetailHorizontalActivityTest {
    /**
     * Set by start before each test and stopped by stop after it, so each test gets the server
     * from its own BackendServer.start call.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void aDoubleTapOnTheChartOpensTheLandscapePageWithTheDaysPoints() throws Exception {
        ActivityController<DynamicStockDetailActivity> page = openStockPage();
        StockDetailLbMinuteKlineViewOpenGL chart = find(page.get().getWindow().getDecorView(), StockDetailLbMinuteKlineViewOpenGL.class);
        // The tap lands 120 dp down the chart, well below the top-edge band the next test probes,
        // so here the handler is expected to start the landscape page.
        chart.onChartDoubleClick(new PointF(100f, DensityUtils.dp2px(120f)));

        // nextStarted gives the intent the stock page asked to start if it targets this class, or
        // null otherwise. The landscape page is built from that same intent, so it sees exactly
        // the extras the stock page put in.
        Intent intent = Nav.nextStarted(page.get(), DynamicStockDetailHorizontalActivity.class);
        assertNotNull(intent);
        assertEquals("ST/HK/700", intent.getStringExtra("counterId"));
        DynamicStockDetailHorizontalActivity landscape = Robolectric.buildActivity(DynamicStockDetailHorizontalActivity.class, intent)
                .setup().visible().get();
        assertEquals("ST/HK/700", landscape.getCounterId());
        StockDetailLbMinuteKlineHorizontalViewOpenGL horizontalChart =
                find(landscape.getWindow().getDecorView(), StockDetailLbMinuteKlineHorizontalViewOpenGL.class);
        assertEquals(View.VISIBLE, horizontalChart.getVisibility());
        // the page's chart is the engine's chart held under the page's key
        int chartId = ChartViewIdManager.obtain(landscape.getOpenGLKey());
        // The main looper is idled on every poll so that posted chart updates run. The wait ends
        // once the engine's last-data JSON for this chart id carries a minute entry.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return lastData(chartId).containsKey("minute");
        });
        assertTrue(lastData(chartId).getJSONObject("minute").getDoubleValue("price") > 0);
        // The first element of getDataSize must exceed 1, so the chart holds more than a single
        // point, not just one latest quote.
        assertTrue(ChartsLib.getInstance().getDataSize(chartId)[0] > 1);
        // a second landscape page, of another stock, leaves this page's chart on its own stock's points
        String price = lastData(chartId).getJSONObject("minute").getString("price");
        // The first page's intent is reused with only counterId changed, so the second page
        // differs from the first in nothing but its stock.
        intent.putExtra("counterId", "ST/HK/9988");
        DynamicStockDetailHorizontalActivity other = Robolectric.buildActivity(DynamicStockDetailHorizontalActivity.class, intent)
                .setup().visible().get();
        // The second page's id comes from its own OpenGL key. Waiting for its minute data makes
        // sure its feed has started delivering before the first chart's price is read again.
        int otherId = ChartViewIdManager.obtain(other.getOpenGLKey());
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return lastData(otherId).containsKey("minute");
        });
        assertEquals(price, lastData(chartId).getJSONObject("minute").getString("price"));
    }

    /** A double tap within 20 dp of the chart's top edge opens nothing. */
    @Test
    public void aDoubleTapAtTheChartsEdgeStaysOnThePage() throws Exception {
        ActivityController<DynamicStockDetailActivity> page = openStockPage();
        StockDetailLbMinuteKlineViewOpenGL chart = find(page.get().getWindow().getDecorView(), StockDetailLbMinuteKlineViewOpenGL.class);
        // At 10 dp the tap falls inside that top band, so the null from nextStarted shows that no
        // landscape page was requested.
        chart.onChartDoubleClick(new PointF(100f, DensityUtils.dp2px(10f)));
        assertNull(Nav.nextStarted(page.get(), DynamicStockDetailHorizontalActivity.class));
    }

    /** An option's landscape page: a depth push of the option reaches its book's rows on the main thread. */
    @Test
    public void anOptionsLandscapeBookTakesADepthPushOnTheMainThread() throws Exception {
        // The splash guide is marked shown before MainActivity is built, as openStockPage also
        // does. Here main only serves as the context the landscape intent is built from.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String option = "OP/US/AAPL250117C150000";
        DynamicStockDetailHorizontalActivity landscape = Robolectric.buildActivity(DynamicStockDetailHorizontalActivity.class,
                new Intent(main, DynamicStockDetailHorizontalActivity.class).putExtra("counterId", option)).setup().visible().get();
        // One-element arrays let the lambdas below store the found view and the notifying thread,
        // since locals captured by a lambda must be effectively final.
        OptionOrderBookView[] buy = {null};
        // The wait needs three things: the horizontal order book, its buy-side sub view, and a
        // non-null first depth row. This way the observer below is registered only after the book
        // already has its initial rows.
        Await.until(() -> find(landscape.getWindow().getDecorView(), OptionDetailOrderBookHorView.class) != null
                && (buy[0] = find(landscape.getWindow().getDecorView(), OptionDetailOrderBookHorView.class).findViewById(R.id.sub_order_buy)) != null
                && !buy[0].getStockBidAskDepths().isEmpty() && buy[0].getStockBidAskDepths().get(0) != null);
        Thread[] bound = {null};
        // The observer records the thread on which onChanged runs. It is registered after the
        // initial rows are in, so it can only catch a change made later.
        buy[0].getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                bound[0] = Thread.currentThread();
            }
        });
        // The pushed depth has one bid at 41.25 for 500 and one ask at 41.30 for 100, keyed by the
        // same option id the page was opened with.
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_DEPTH, option, QuoteDepth.newBuilder().setCounterId(option)
                .addBidDepths(Depth.newBuilder().setPrice("41.25").setVolume(500))
                .addAskDepths(Depth.newBuilder().setPrice("41.30").setVolume(100)).build());
        // This waits until onChanged has run at least once; the assertion below then requires that
        // it ran on the main looper's thread.
        Await.until(() -> bound[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), bound[0]);
    }

    /** ST/HK/700's page by its route, once its chart holds the day's points. */
    private static ActivityController<DynamicStockDetailActivity> openStockPage() throws Exception {
        // The page is reached through the router's stockDetail route, called with 0 and a one-item
        // list of counter ids. The intent checked here is therefore the one the route itself
        // produces.
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.stockDetail(0, List.of("ST/HK/700")).navigation(main);
        Intent intent = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        ActivityController<DynamicStockDetailActivity> page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().visible();
        // The chart is looked up inside the wait because it may not be in the view tree right
        // after setup. Its minute data is looked up through the page's own OpenGL key.
        StockDetailLbMinuteKlineViewOpenGL[] chart = {null};
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (chart[0] = find(page.get().getWindow().getDecorView(), StockDetailLbMinuteKlineViewOpenGL.class)) != null
                    && lastData(ChartViewIdManager.obtain(page.get().getOpenGLKey())).containsKey("minute");
        });
        return page;
    }

    /**
     * Parses the native library's current last-data string for a chart id into a JSON object.
     * Callers check it for a minute entry and read that entry's price.
     */
    private static JSONObject lastData(int chartId) {
        return JSON.parseObject(ChartsLib.getInstance().getNativeLib().getCurrentLastDataInfo(chartId));
    }

    /**
     * Searches depth-first, children in index order. It returns the root itself if it is of the
     * type, otherwise the first match found under it, or null when there is no match or the root
     * is not a ViewGroup.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
