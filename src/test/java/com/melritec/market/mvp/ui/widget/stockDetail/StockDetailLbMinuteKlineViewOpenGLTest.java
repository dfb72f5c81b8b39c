/*
 * Opens ST/HK/700's stock page by its route from a built MainActivity and checks, through the
 * native chart engine, what the quote tab's chart has loaded. openChart waits for the chart view,
 * takes its engine id, then waits until the engine's last-data JSON has a "minute" entry. The
 * tests read that JSON and the chart's type: the intraday test right after opening, the Daily test
 * after tapping the selector's Daily label and waiting for a "kline" entry.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;
import com.melritec.market.mvp.ui.widget.KlineTypeSelectorView;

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
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** M2: the portrait intraday/K-line chart on the quote tab of the stock page opened by its route draws the day's points and the day bars. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailLbMinuteKlineViewOpenGLTest {
    /**
     * Started before each test and stopped after it, so no test sees another's server.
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
    public void theQuoteTabsChartDrawsTheDaysIntradayPoints() throws Exception {
        StockDetailLbMinuteKlineViewOpenGL chart = openChart();
        // The engine keeps data by this id; every lastData and getDataSize call must pass it.
        int chartId = StockDetailLbMinuteKlineViewOpenGL.accessChartId(chart);
        assertEquals(0, StockDetailLbMinuteKlineViewOpenGL.accessKlineType(chart));
        // openChart has already waited for "minute", so this object is present here.
        JSONObject last = lastData(chartId).getJSONObject("minute");
        assertTrue(last.getDoubleValue("price") > 0);
        assertEquals(View.VISIBLE, chart.getVisibility());
    }

    /** M2: the "Daily" tab of the chart's type selector loads the day bars (GET /v1/quote/klines) into the engine. */
    @Test
    public void theDailyTabDrawsTheDayBars() throws Exception {
        StockDetailLbMinuteKlineViewOpenGL chart = openChart();
        int chartId = StockDetailLbMinuteKlineViewOpenGL.accessChartId(chart);
        KlineTypeSelectorView selector = find(chart, KlineTypeSelectorView.class);
        String daily = chart.getContext().getString(R.string.kline_type_day);
        // Clicks every TextView child whose text matches the localized Daily label; if none
        // matches, nothing is clicked and the wait below never sees a "kline" entry.
        for (int i = 0; i < selector.getChildCount(); i++) {
            if (selector.getChildAt(i) instanceof TextView && daily.contentEquals(((TextView) selector.getChildAt(i)).getText())) {
                selector.getChildAt(i).performClick();
            }
        }
        Await.until(() -> {
            // Idling inside the condition runs the main-thread work between checks, so the
            // response can reach the engine.
            shadowOf(Looper.getMainLooper()).idle();
            return lastData(chartId).containsKey("kline");
        });
        assertEquals(1000, StockDetailLbMinuteKlineViewOpenGL.accessKlineType(chart));
        // The first element of the engine's data size must exceed 1, so more than today's bar was
        // loaded.
        assertTrue(ChartsLib.getInstance().getDataSize(chartId)[0] > 1);
        // today's bar: the day's open, high, low and last price, as the page's detail has them
        JSONObject today = lastData(chartId).getJSONObject("kline");
        // The four strings are joined so one assertion checks all of them and shows all four on
        // failure.
        assertEquals("369.00 374.60 367.80 372.40", today.getString("open") + " " + today.getString("high") + " "
                + today.getString("low") + " " + today.getString("close"));
    }

    /** Opens ST/HK/700's page by its route and waits until its chart's engine holds the day's intraday points. */
    private static StockDetailLbMinuteKlineViewOpenGL openChart() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.stockDetail(0, List.of("ST/HK/700")).navigation(main);
        // The intent is the one the route started from main; it is then used to build the page
        // itself.
        Intent intent = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        // visible() attaches the page's window, so the chart's views are shown, as the visibility
        // check expects.
        ActivityController<DynamicStockDetailActivity> page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().visible();
        // A one-element array lets the lambda hand back the view it found.
        StockDetailLbMinuteKlineViewOpenGL[] chart = {null};
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (chart[0] = find(page.get().getWindow().getDecorView(), StockDetailLbMinuteKlineViewOpenGL.class)) != null;
        });
        // The id comes from the found view, so this wait can only start after the first.
        int chartId = StockDetailLbMinuteKlineViewOpenGL.accessChartId(chart[0]);
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return lastData(chartId).containsKey("minute");
        });
        return chart[0];
    }

    private static JSONObject lastData(int chartId) {
        // The keys present, such as "minute" or "kline", tell which kinds of data the engine has
        // for this chart.
        return JSON.parseObject(ChartsLib.getInstance().getNativeLib().getCurrentLastDataInfo(chartId));
    }

    /**
     * Depth-first in child order: returns root itself if it matches, otherwise the first match
     * below it, or null when none exists.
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
