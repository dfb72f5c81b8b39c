/*
 * Writes the price labels under the depth chart, one per grid column, spread evenly across
 * viewRect. onInit sets up the centred label paint and measures its text bounds. onSizeChanged
 * turns those into the column spacing and the baseline, and onDraw then writes each label.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.compat.ChartUtils;
import com.ll.chart.compat.Fonts;
import com.ll.chart.drawing.BaseDrawing;

import config.KlineColorConfig;

/**
 * 格子绘制类-深度图
 */
public class GridDrawing extends BaseDrawing<com.ll.chart.render.DepthRender> {

    private static final String tag = "GridDrawing";

    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect textRect = new Rect();
    private KlineColorConfig config;
    private float singleWidth;
    private float labelY;
    private final float[] point = new float[2];

    @Override
    public void computePoint(int start, int end, int currentPointPosition) {

    }

    @Override
    public void onDraw(Canvas canvas, int start, int end, float[] points) {
        // count is the last column index. The first and last labels show the module's min and max
        // x text, moved inward by half their width plus padding so the centred text stays inside
        // the view.
        int count = config.gridColumnCount - 1;
        float x;
        String text;
        for (int i = 0; i <= count; i++) {
            x = viewRect.left + i * singleWidth;
            if (i == 0) {
                text = chartModule.getMinX().getText();
                point[0] = x + labelPaint.measureText(text) / 2 + config.xLabelPadding;
            } else if (i == count) {
                text = chartModule.getMaxX().getText();
                point[0] = x - labelPaint.measureText(text) / 2 - config.xLabelPadding;
            } else {
                // Inner columns remove the side offset before converting the screen x back to a
                // price: columns past the middle subtract the module's x offset, and the others
                // add it. With count 4, columns 1 and 2 add it and column 3 subtracts it.
                point[0] = i > count / 2
                        ? x - chartModule.getXOffset()
                        : x + chartModule.getXOffset();
                render.invertMapPoints(point);
                text = ChartFormatter.format(point[0], render.getAdapter().getPriceScale());
                // The label is still drawn centred on the column's own x.
                point[0] = x;
            }
            canvas.drawText(text, point[0], labelY, labelPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas) {

    }


    @Override
    public void onSizeChanged() {
        // For example, a width of 400 and 5 columns give a spacing of 100.
        singleWidth = viewRect.width() / (config.gridColumnCount - 1);
        // The baseline sits below the view bottom by the measured text height plus the top margin.
        labelY = viewRect.bottom + textRect.height() + config.xLabelMarginTop;
    }

    @Override
    public void onInit(com.ll.chart.render.DepthRender renderer, com.ll.chart.module.base.ChartModule model) {
        super.onInit(renderer, model);
        this.config = renderer.getConfig();

        //初始化底部价格画笔和网格画笔
        labelPaint.setTypeface(Fonts.primary);
        labelPaint.setTextSize(config.axisTextSize);
        labelPaint.setColor(config.axisTextColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(config.gridLineWidth);
        gridPaint.setColor(config.axisTextColor);
        ChartUtils.measureTextBounds(labelPaint, textRect);
    }
}
