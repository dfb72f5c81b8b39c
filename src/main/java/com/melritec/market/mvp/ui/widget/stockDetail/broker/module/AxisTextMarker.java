/*
 * Draws a rounded-border label on a candle chart's axis at the marker's x position, showing the
 * formatted first marker text. onInit copies the colours, sizes, border width and placement from
 * the render config. onMarkerMeasure computes labelRect and reports its vertical extent through
 * points, and onMarkerDraw reuses the labelRect and textBounds left by the most recent measure.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.broker.module;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.ll.chart.enumeration.MarkerPosition;
import com.ll.chart.marker.BaseMarker;
import com.ll.chart.render.CandleRender;
import com.melritec.market.mvp.ui.utils.ChartTextUtils;

public class AxisTextMarker extends BaseMarker<CandleRender> {

    private static final String TAG = "AxisTextMarker";

    /**
     * Paint
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Mark the Rect of the area
     */
    private final RectF labelRect = new RectF(0, 0, 0, 0);

    /**
     * Filled in onMarkerMeasure and read again in onMarkerDraw to centre the text vertically.
     */
    private final Rect textBounds = new Rect();

    /**
     * Half of the border stroke width, kept between the label and the chart bounds
     */
    private float padding = 0;

    /**
     * Mark items, the maximum width and height of the box
     */
    private float maxWidth = 0;
    /**
     * Both values only grow, because each measure takes the Math.max with the previous size. The
     * label therefore keeps the largest size seen so far instead of resizing as the text changes.
     */
    private float maxHeight = 0;

    private MarkerPosition position;

    @Override
    public void onInit(CandleRender render) {
        super.onInit(render);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(config.markerTextColor);
        textPaint.setTextSize(config.markerTextSize);

        borderPaint.setStyle(config.markerBorderStyle);
        borderPaint.setStrokeWidth(config.markerBorderWidth);
        borderPaint.setColor(config.markerBorderColor);

        // Half the stroke width is used as a margin because the border stroke is centred on the
        // rect edge.
        padding = config.markerBorderWidth / 2;
        position = config.markerPosition;
    }

    @Override
    public void onMarkerDraw(Canvas canvas, String[] text) {
        // draw border
        canvas.drawRoundRect(labelRect, config.markerRadius, config.markerRadius, borderPaint);
        String value = ChartTextUtils.formatter.format(text[0]);
        // The baseline sits at top + (rect height + text height) / 2. For example, a rect 30 high
        // with text 12 high puts the baseline 21 below the top, which centres the text.
        canvas.drawText(
                value,
                labelRect.left + labelRect.width() / 2,
                labelRect.top + (labelRect.height() + textBounds.height()) / 2,
                textPaint);
    }

    @Override
    public void onMarkerMeasure(RectF bounds, Matrix matrix, float x, float y, String[] text, @NonNull @Size(min = 4) float[] points) {
        if (bounds.left > x || x > bounds.right) {
            // When x is outside the bounds, labelRect keeps its previous value, so the next draw
            // repeats the last position.
            return;
        }
        String value = ChartTextUtils.formatter.format(text[0]);
        textPaint.getTextBounds(value, 0, value.length(), textBounds);

        // For example, a text width of 40 with a horizontal padding of 6 and a border width of 2
        // gives 40 + (6 - 2) * 2 = 48.
        maxWidth = Math.max(maxWidth, textBounds.width() + (config.markerPaddingHorizontal - config.markerBorderWidth) * 2);
        maxHeight = Math.max(maxHeight, textBounds.height() + (config.markerPaddingVertical - config.markerBorderWidth) * 2);

        // calculate the rect
        float labelLeft = x - maxWidth / 2;

        // Clamps the label inside the bounds. A label centred too close to either edge is pushed
        // so it sits padding away from that edge.
        if (labelLeft <= bounds.left) {
            labelLeft = bounds.left + padding;
        }
        if (labelLeft >= bounds.right - maxWidth) {
            labelLeft = bounds.right - maxWidth - padding;
        }

        // 如果是指定的枚举
        labelRect.left = labelLeft;
        if (position == MarkerPosition.TOP) {
            labelRect.top = bounds.top + padding;
        } else if (position == MarkerPosition.BOTTOM) {
            labelRect.top = bounds.bottom - maxHeight - padding - config.xAxisLabelOffset;
        } else {
            // With automatic placement, a marker in the upper half of the chart puts the label at
            // the bottom and a marker in the lower half puts it at the top, so the label stays on
            // the side away from the point.
            if (y < bounds.top + bounds.height() / 2) {
                labelRect.top = bounds.bottom - maxHeight - padding - config.xAxisLabelOffset;
            } else {
                labelRect.top = bounds.top + padding;
            }
        }
        // Every placement is shifted down by 5 pixels before the bottom edge is derived from
        // maxHeight.
        labelRect.top = labelRect.top + 5;
        labelRect.right = labelRect.left + maxWidth;
        labelRect.bottom = labelRect.top + maxHeight;

        // vertical extent of the label including padding
        points[1] = labelRect.top - padding;
        points[3] = labelRect.bottom + padding;

    }
}
