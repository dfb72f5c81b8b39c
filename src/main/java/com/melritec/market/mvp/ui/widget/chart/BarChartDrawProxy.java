/*
 * Draws the trade statistics as one horizontal row per price, each split into buy, neutral and
 * sell segments laid end to end. setData and setMaxMinValue store their input and call the
 * callback given to setRefreshCallback; setChartHeight only stores a height for the next draw. The
 * chart's horizontal-bar call is routed into drawVerticalBars, which filters the trades by price
 * range through shown on every draw.
 */
package com.melritec.market.mvp.ui.widget.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.chart.graph.ChartProxy;
import com.melritec.market.mvvm.entity.StatisticsDetailData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The trades statistics' bars: a bar per price (highest at the top) as long as its amount against the largest, buy then
 * neutral then sell in their colours; only the prices within the chart's price range when one is set.
 */
public class BarChartDrawProxy implements ChartProxy {

    /** The chart's price range. */
    public static class MaxMinValue {
        public final float max;
        public final float min;

        public MaxMinValue(float max, float min) {
            this.max = max;
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public float getMin() {
            return min;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private List<StatisticsDetailData.PriceTrade> trades = new ArrayList<>();
    /**
     * Null means no filter; both bounds are inclusive.
     */
    private MaxMinValue range;
    /**
     * Zero or less means the canvas height is used instead.
     */
    private int chartHeight;
    private Function0<Unit> refresh;

    public void setData(List<StatisticsDetailData.PriceTrade> trades) {
        this.trades = trades == null ? new ArrayList<>() : trades;
        refresh();
    }

    public void setMaxMinValue(MaxMinValue range) {
        this.range = range;
        refresh();
    }

    public void setChartHeight(int chartHeight) {
        this.chartHeight = chartHeight;
    }

    public void refresh() {
        if (refresh != null) {
            refresh.invoke();
        }
    }

    /** The prices the chart shows. */
    List<StatisticsDetailData.PriceTrade> shown() {
        List<StatisticsDetailData.PriceTrade> shown = new ArrayList<>();
        for (StatisticsDetailData.PriceTrade trade : trades) {
            // Each price must be a decimal string, since Float.parseFloat throws otherwise.
            float price = Float.parseFloat(trade.price);
            if (range == null || (price <= range.getMax() && price >= range.getMin())) {
                shown.add(trade);
            }
        }
        return shown;
    }

    @Override
    public boolean isBaseLineVisible() {
        return false;
    }

    @Override
    public boolean isTopLineVisible() {
        return false;
    }

    @Override
    public boolean isLevelLineVisible() {
        return false;
    }

    @Override
    public void initBarSize(float barWidth, float cornerRadius) {
    }

    @Override
    public void setRefreshCallback(Function0<Unit> callback) {
        refresh = callback;
    }

    @Override
    public void drawHorizontalBars(Canvas canvas, float topY, float bottomY, float startMargin, float barMargin, float barWidth,
                                   float cornerRadius, float customTitleHeight) {
        // startMargin becomes the bars' left edge, the canvas width their right limit and topY the
        // space above the first row; the other sizes are not used here.
        drawVerticalBars(canvas, startMargin, canvas.getWidth(), topY, 0, 0, 0, 0, false);
    }

    @Override
    public void drawVerticalBars(Canvas canvas, float axisX, float width, float startMargin, float barMargin, float barWidth,
                                 float barMaxLength, float barMinLength, boolean reverse) {
        List<StatisticsDetailData.PriceTrade> shown = shown();
        float height = chartHeight > 0 ? chartHeight : canvas.getHeight();
        if (shown.isEmpty() || height <= 0) {
            return;
        }
        float largest = 0;
        for (StatisticsDetailData.PriceTrade trade : shown) {
            largest = Math.max(largest, trade.buy + trade.neutral + trade.sell);
        }
        AccountService service = ServiceRouter.INSTANCE.accountService();
        int[] colors = {service.getBuyColor(), 0xFF7C8CFF, service.getSellColor()};
        // Rows share the height below startMargin in list order, so the first shown trade is the
        // top row; each bar leaves 20% of its row empty above and below.
        float row = (height - startMargin) / shown.size();
        for (int i = 0; i < shown.size(); i++) {
            StatisticsDetailData.PriceTrade trade = shown.get(i);
            float[] parts = {trade.buy, trade.neutral, trade.sell};
            float left = axisX;
            // The largest > 0 check skips the segments when every amount is zero, avoiding a
            // division by zero.
            for (int p = 0; p < parts.length && largest > 0; p++) {
                // Example: axisX 20, width 220, largest 100 and a row of buy 30, neutral 20, sell
                // 50 give segments of 60, 40 and 100 px from x 20 to 220, so the largest row fills
                // the whole span. With height 300, startMargin 20 and four rows, row is 70 and row
                // 1's bar runs from y 104 to 146.
                float length = (width - axisX) * parts[p] / largest;
                bar.set(left, startMargin + i * row + row * 0.2f, left + length, startMargin + (i + 1) * row - row * 0.2f);
                paint.setColor(colors[p]);
                canvas.drawRect(bar, paint);
                left += length;
            }
        }
    }
}
