package com.melritec.market.mvp.ui.widget.stockDetail.broker.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.ll.chart.adapter.ChartAdapter;
import com.ll.chart.compat.DateTimeCompat;
import com.ll.chart.compat.FontCompat;
import com.ll.chart.compat.MeasureCompat;
import com.ll.chart.drawing.AbsDrawing;
import com.ll.chart.module.base.AbsModule;
import com.ll.chart.render.TimeLineRender;
import com.melritec.market.mvp.ui.utils.ChartTextUtils;

import chartconfig.LineChartConfig;

public class BrokerBottomGridDrawing extends AbsDrawing<TimeLineRender> {

    private static final String TAG = "BrokerBottomGridDrawing";
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A scratch buffer for pixel and index mapping in which only slot 0 is used.
     */
    private final float[] pointBuffer = new float[2];
    private LineChartConfig chartConfig;
    /**
     * The label width expressed in data points. For example, a labelWidth of 60 and a pointWidth
     * of 10 give 6 points.
     */
    private float unitRatio;
    private float labelY;

    @Override
    public void onComputation(int left, int right, int itemWidth) {
    }

    @Override
    public void onDraw(Canvas canvas, int left, int right, float[] points) {
        final float views = chartConfig.visibleCount;
        // The number of entries between the first and last visible index, compared against the
        // visible count to choose a layout.
        int length = right - left;

        String leftLabel = formatLabelAt(left);
        float leftAxisWidth = textPaint.measureText(leftLabel);

        // draw left label
        canvas.drawText(leftLabel, this.viewRect.left + leftAxisWidth / 2 + chartConfig.axisLabelPaddingHorizontal, labelY, textPaint);

        // The result is truncated. For example, a visibleCount of 241 gives 120.
        int halfViews = (int) (views / 2);

        pointBuffer[0] = (this.viewRect.left + this.viewRect.right) / 2;
        // Converts the pixel at the horizontal centre of the view into the data index shown there.
        chartRender.invertMapPoints(pointBuffer);
        String middleLabel = formatLabelAt((int) pointBuffer[0]);
        float middleAxisWidth = textPaint.measureText(middleLabel);

        String rightLabel = null;
        // With more entries than half the visible count, a middle label is drawn at the view
        // centre.
        if (length > halfViews) {
            float x = (this.viewRect.left + this.viewRect.right) / 2;
            // draw middle label
            canvas.drawText(middleLabel, x, labelY, textPaint);

            pointBuffer[0] = this.viewRect.right;
            chartRender.invertMapPoints(pointBuffer);
            rightLabel = formatLabelAt((int) pointBuffer[0]);
            float rightAxisWidth = textPaint.measureText(rightLabel);

            // draw right label
            if (length > views) {
                // When the data is wider than the view, the right label is pinned so it ends
                // exactly at the right edge.
                canvas.drawText(rightLabel, this.viewRect.right - rightAxisWidth / 2, labelY, textPaint);
            } else if (length > halfViews && !middleLabel.equalsIgnoreCase(rightLabel)) {
                // Otherwise the label goes just past the last point. It is kept inside the right
                // edge, then pushed right so it clears the middle label by at least 8dp, and it is
                // skipped when its text matches the middle label.
                pointBuffer[0] = right + 0.5f;
                chartRender.mapPoints(pointBuffer);
                float space = Math.min(pointBuffer[0], this.viewRect.right - rightAxisWidth / 2);
                canvas.drawText(rightLabel, Math.max(space, x + middleAxisWidth / 2 + rightAxisWidth / 2 + MeasureCompat.dp2px(chartConfig.context, 8.0F)), labelY, textPaint);
            }
        } else {
            // With few entries, the label is placed about one label width left of the last point.
            // It is kept far enough right not to overlap the left label, and it never runs past
            // the right edge.
            pointBuffer[0] = right - unitRatio;
            chartRender.mapPoints(pointBuffer);
            rightLabel = formatLabelAt(right);
            float rightAxisWidth = textPaint.measureText(rightLabel);
            float space = Math.max(pointBuffer[0], this.viewRect.left + leftAxisWidth + rightAxisWidth);
            float x = Math.min(this.viewRect.right - rightAxisWidth / 2, space);
            // Skipped when its text matches the left label, which also covers the case where both
            // are empty.
            if (!leftLabel.equalsIgnoreCase(rightLabel)) {
                canvas.drawText(rightLabel, x, labelY, textPaint);
            }
        }

        //draw x axis
        canvas.drawLine(this.viewRect.left, this.viewRect.bottom + MeasureCompat.dp2px(chartConfig.context, 18.0F), this.viewRect.right, this.viewRect.bottom + MeasureCompat.dp2px(chartConfig.context, 18.0F), this.gridPaint);
    }

    @Override
    public void drawOver(Canvas canvas) {

    }

    @Override
    public void onViewChange() {
        // Fixed once per view change, so every label shares one baseline above the bottom of the
        // view.
        labelY = this.viewRect.bottom - chartConfig.xAxisLabelOffset;
    }

    @Override
    public void onInit(final TimeLineRender render, AbsModule indicatorManager) {
        super.onInit(render, indicatorManager);

        chartConfig = render.getConfig();
        unitRatio = chartConfig.labelWidth / chartConfig.pointWidth;


        textPaint.setTypeface(FontCompat.TYPEFACE);
        textPaint.setTextSize(chartConfig.axisLabelSize);
        textPaint.setColor(chartConfig.axisLabelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);


        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(chartConfig.gridLineWidth);
        gridPaint.setColor(chartConfig.axisLineColor);

        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(chartConfig.axisLineWidth);
        axisPaint.setColor(chartConfig.axisLineColor);
    }

    private String formatLabelAt(int index) {
        // An index with no item yields an empty string, which draws nothing and compares equal to
        // another empty label.
        if (((ChartAdapter) chartRender.getAdapter()).getItem(index) == null) {
            return "";
        }
        String timeStr = DateTimeCompat.formatTime(chartRender.getAdapter().getItem(index).getTime(), chartRender.getAdapter().getTimeZone(), chartRender.getAdapter().getTimeFormat(), chartRender.getAdapter().getTimeType());
        return ChartTextUtils.formatter.format(timeStr);
    }
}
