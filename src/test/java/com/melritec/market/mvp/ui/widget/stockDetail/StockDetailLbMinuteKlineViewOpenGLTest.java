package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melritec.common.router.ServiceRouter;
import com.melritec.lib.lbcharts.ChartsLib;
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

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

/** M2: the portrait intraday chart on the quote tab of the stock page opened by its route draws the day's points. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailLbMinuteKlineViewOpenGLTest {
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
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceRouter.INSTANCE.stockDetail(0, List.of("ST/HK/700")).navigation(main);
        Intent intent = Nav.nextStarted(main, DynamicStockDetailActivity.class);
        assertNotNull(intent);
        ActivityController<DynamicStockDetailActivity> page = Robolectric.buildActivity(DynamicStockDetailActivity.class, intent).setup().visible();
        StockDetailLbMinuteKlineViewOpenGL[] chart = {null};
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return (chart[0] = find(page.get().getWindow().getDecorView())) != null;
        });
        int chartId = StockDetailLbMinuteKlineViewOpenGL.accessChartId(chart[0]);
        // the engine holds the day's points the backend sent for the intraday chart (type 0)
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ChartsLib.getInstance().getDataSize(chartId)[0] > 0;
        });
        assertEquals(0, StockDetailLbMinuteKlineViewOpenGL.accessKlineType(chart[0]));
        JSONObject last = JSON.parseObject(ChartsLib.getInstance().getNativeLib().getCurrentLastDataInfo(chartId)).getJSONObject("minute");
        assertTrue(last.getDoubleValue("price") > 0);
        assertEquals(View.VISIBLE, chart[0].getVisibility());
    }

    private static StockDetailLbMinuteKlineViewOpenGL find(View root) {
        if (root instanceof StockDetailLbMinuteKlineViewOpenGL) {
            return (StockDetailLbMinuteKlineViewOpenGL) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                StockDetailLbMinuteKlineViewOpenGL found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
