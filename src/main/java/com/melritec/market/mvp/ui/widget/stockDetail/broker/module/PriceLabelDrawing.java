/*
 * Draws y-axis value labels for a candle-chart module at the left or right edge, depending on
 * yLabelPosition. For the volume module it prints the module's max at the top and its min at the
 * bottom, each over a translucent rounded background. For other module types it prints one value,
 * taken from the points passed to onDraw, at the top. onInit sets up the paints and measures a
 * reference text height into textRect, and onViewChange rebuilds the field pointBuffer from the
 * view rect and sets labelX.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.compat.FontCompat;
import com.ll.chart.compat.MeasureCompat;
import com.ll.chart.drawing.AbsDrawing;
import com.ll.chart.enumeration.AxisPosition;
import com.ll.chart.enumeration.ModuleType;
import com.ll.chart.module.base.AbsModule;
import com.ll.chart.render.CandleRender;
import com.melritec.core.uitls.DensityUtils;

import chartconfig.KlineColorConfig;

public class PriceLabelDrawing extends AbsDrawing<CandleRender> {


    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * the rect of the text
     */
    private final Rect textRect = new Rect();

    /**
     * position buffer
     */
    private float[] pointBuffer;

    /**
     * label x
     */
    private float labelX;
    private KlineColorConfig chartConfig;
    /**
     * Both offsets are 0dp, so the volume labels sit flush with the view edges. topOffset would
     * lift the top label and bottomOffset would lower the bottom one.
     */
    private float topOffset = DensityUtils.dp2px(0.0F);
    private float bottomOffset = DensityUtils.dp2px(0.0F);


    @Override
    public void onComputation(int left, int right, int itemWidth) {
    }

    @Override
    public void onDraw(Canvas canvas, int left, int right, float[] pointBuffer) {
        // With no data, nothing is drawn, and the min and max entries are not read.
        if (chartRender.getAdapter().getCount() == 0) {
            return;
        }

        switch (chartModule.getModuleType()) {
            case VOLUME:
                // When the module is VolumeModule, its min is at most 0 and its max at least 0, so
                // the two labels always span zero.
                String topLabel = ChartFormatter.formatVolume(chartModule.getMaxEntry().value, true);
                String bottomLabel = ChartFormatter.formatVolume(chartModule.getMinEntry().value, true);

                Rect topLabelRect = new Rect();
                textPaint.getTextBounds(topLabel, 0, topLabel.length(), topLabelRect);
                // On the right axis the background ends at labelX to match the right-aligned text.
                // For example, with labelX at 1000, a text width of 50 and a horizontal padding of
                // 4, the background runs from 942 to 1000.
                float topRectLeft = chartConfig.yLabelPosition == AxisPosition.LEFT ? 0 : labelX - topLabelRect.width() - chartConfig.axisLabelPaddingHorizontal * 2;
                RectF topRect = new RectF(topRectLeft, viewRect.top - topOffset, topRectLeft + topLabelRect.width() + chartConfig.axisLabelPaddingHorizontal * 2, viewRect.top + topLabelRect.height() + chartConfig.axisLabelPaddingVertical * 2 - topOffset);
                float radius = com.yuyakaido.android.cardstackview.internal.DisplayUtil.dpToPx(chartConfig.context, 2.0F);
                canvas.drawRoundRect(topRect, radius, radius, fillPaint);
                // Uses the same baseline rule as the other labels, less topOffset, so the text
                // stays inside the background drawn above.
                canvas.drawText(topLabel, labelX, viewRect.top - textRect.top + chartConfig.axisLabelPaddingVertical - topOffset, textPaint);


                Rect bottomLabelRect = new Rect();
                textPaint.getTextBounds(bottomLabel, 0, bottomLabel.length(), bottomLabelRect);
                float bottomRectLeft = chartConfig.yLabelPosition == AxisPosition.LEFT ? 0 : labelX - bottomLabelRect.width() - chartConfig.axisLabelPaddingHorizontal * 2;
                // The bottom background ends at viewRect.bottom and reaches up by the text height
                // plus twice the vertical padding.
                RectF bottomRect = new RectF(bottomRectLeft, viewRect.bottom - bottomLabelRect.height() - chartConfig.axisLabelPaddingVertical * 2 + bottomOffset, bottomRectLeft + bottomLabelRect.width() + chartConfig.axisLabelPaddingHorizontal * 2, viewRect.bottom + bottomOffset);
                canvas.drawRoundRect(bottomRect, radius, radius, fillPaint);
                // The baseline sits one vertical padding above the bottom edge, inside the bottom
                // background.
                canvas.drawText(bottomLabel, labelX, viewRect.bottom- chartConfig.axisLabelPaddingVertical + bottomOffset, textPaint);

                break;
            default:
                // Prints the fourth value of the points the caller passes in. Decimals follow the
                // adapter's scale, except OBV, which gets 0 decimals.
                String valueLabel = ChartFormatter.formatNumber(pointBuffer[3], chartModule.getModuleType() != ModuleType.OBV ? chartRender.getAdapter().getScale() : 0);
                canvas.drawText(valueLabel, labelX, viewRect.top - textRect.top + chartConfig.axisLabelPaddingVertical, textPaint);
                break;
        }

    }

    @Override
    public void drawOver(Canvas canvas) {

    }

    @Override
    public void onInit(CandleRender render, AbsModule indicatorManager) {
        super.onInit(render, indicatorManager);

        chartConfig = render.getConfig();
        textPaint.setTextSize(chartConfig.axisLabelSize);
        textPaint.setColor(chartConfig.axisLabelColor);
        textPaint.setTypeface(FontCompat.TYPEFACE);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(chartConfig.gridLineWidth);
        linePaint.setColor(chartConfig.gridLineColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(chartConfig.axisLabelBackgroundColor);
        fillPaint.setAntiAlias(true);
        // An alpha of 153 out of 255 makes the label backgrounds about 60% opaque.
        fillPaint.setAlpha(153);

        // With right-aligned text, labelX (viewRect.right) is where the text ends. A left axis
        // keeps the default left alignment, so the text starts at viewRect.left.
        if (chartConfig.yLabelPosition != AxisPosition.LEFT) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
        }

        MeasureCompat.getTextBounds(textPaint, textRect);
    }

    @Override
    public void onViewChange() {

        switch (chartModule.getModuleType()) {
            case VOLUME:
            case CANDLE:
                // Volume and candle modules keep only the top-left and top-right points. Other
                // types also get the bottom-left and bottom-right points.
                pointBuffer = new float[4];
                pointBuffer[0] = viewRect.left;
                pointBuffer[1] = viewRect.top;
                pointBuffer[2] = viewRect.right;
                pointBuffer[3] = viewRect.top;
                break;
            default:
                pointBuffer = new float[8];
                pointBuffer[0] = viewRect.left;
                pointBuffer[1] = viewRect.top;
                pointBuffer[2] = viewRect.right;
                pointBuffer[3] = viewRect.top;
                pointBuffer[4] = viewRect.left;
                pointBuffer[5] = viewRect.bottom;
                pointBuffer[6] = viewRect.right;
                pointBuffer[7] = viewRect.bottom;
                break;
        }

        // Matches the alignment chosen in onInit, so the text is anchored to the edge of the view
        // on its axis side.
        labelX = (chartConfig.yLabelPosition == AxisPosition.LEFT) ? viewRect.left : viewRect.right;
    }
}
