/*
 * Draws the highlight overlay for the depth chart: a vertical guide, a dot and the markers for the
 * adapter's highlighted entry. It does no work per position; everything happens in onDrawOver, and
 * only while the render is highlighting. The dot sits at the render's highlight point, whose y
 * DepthDrawing's computePoint sets. Each marker first measures itself, which fills linePoints and
 * so sets the guide's span, and then draws with the same labels.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ll.chart.drawing.BaseDrawing;

import config.DepthConfig;
import entity.DepthEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 指示图绘制类-深度图
 *
 */
public class DepthHighlightDrawing extends BaseDrawing<com.ll.chart.render.DepthRender> {

    private static final String tag = "DepthHighlightDrawing";
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lineTopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaintA = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaintB = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<com.ll.chart.marker.Marker> markers = new ArrayList<>();
    private final float[] dotPoint = new float[2];
    private final float[] linePoints = new float[4];
    /**
     * Price text and total-amount text, shared by the measure and draw calls of every marker.
     */
    private final String[] labels = new String[2];
    private DepthConfig config;

    @Override
    public void computePoint(int start, int end, int currentPosition) {

    }

    @Override
    public void onDraw(Canvas canvas, int start, int end, float[] points) {

    }

    @Override
    public void onDrawOver(Canvas canvas) {
        if (render.isHighlighting()) {
            DepthEntry cur = render.getAdapter().getItem(render.getAdapter().getHighlightIndex());
            com.ll.chart.module.base.ChartModule model = render.getMainModule();
            if (null == model) {
                return;
            }
            // Type 0 entries use the A dot colour with guidePaint; any other type uses the B
            // colour with lineTopPaint.
            Paint dotPaint = cur.getType() == 0 ? dotPaintA : dotPaintB;
            Paint linePaint = cur.getType() == 0 ? guidePaint : lineTopPaint;
            dotPoint[0] = render.getHighlightPoint().x;
            dotPoint[1] = render.getHighlightPoint().y;

            labels[0] = render.formatPrice(cur);
            labels[1] = cur.getTotalAmount().getText();
            // Every marker writes into the same linePoints array, so the last marker measured sets
            // the values read below.
            for (com.ll.chart.marker.Marker marker : markers) {
                marker.measure(
                        model.getRect(),
                        model.getMatrix(),
                        dotPoint[0],
                        dotPoint[1],
                        labels,
                        linePoints);
            }

            //辅助线
            float top, bottom;
            // If linePoints[1] is in the upper half of the module rect, the guide runs from
            // linePoints[3] (or the rect top when that is 0 or less) down to the rect bottom.
            // Otherwise it runs from the rect top to linePoints[1] (or the rect bottom). For
            // example, with a rect of 0..400, a linePoints[1] of 150 is above 200, so a
            // linePoints[3] of 180 gives a guide from 180 to 400.
            if (linePoints[1] < (model.getRect().top + model.getRect().height() / 2f)) {
                top = linePoints[3] > 0F ? linePoints[3] : model.getRect().top;
                bottom = model.getRect().bottom;
            } else {
                top = model.getRect().top;
                bottom = linePoints[1] > 0F ? linePoints[1] : model.getRect().bottom;
            }
            canvas.drawLines(
                    render.getLineHelper().getLines(dotPoint[0], dotPoint[0], top, bottom, model.getRect()),
                    linePaint
            );

            //中心点
            canvas.drawCircle(dotPoint[0], dotPoint[1], config.depthDotSize / 2f, dotPaint);

            //draw markers
            for (com.ll.chart.marker.Marker marker : markers) {
                // Markers draw last, over the guide and the dot.
                marker.draw(canvas, labels);
            }

        }

    }


    @Override
    public void onSizeChanged() {

    }

    /**
     * Add markers before onInit, because onInit is the only place they receive init.
     */
    public void addMarker(com.ll.chart.marker.Marker marker) {
        markers.add(marker);
    }

    @Override
    public void onInit(com.ll.chart.render.DepthRender renderer, com.ll.chart.module.base.ChartModule model) {
        super.onInit(renderer, model);
        config = renderer.getConfig();
        guidePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        guidePaint.setColor(config.depthGuideColorA);
        guidePaint.setStrokeWidth(config.depthLineWidth);

        lineTopPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineTopPaint.setColor(config.depthGuideColorB);
        lineTopPaint.setStrokeWidth(config.depthLineWidth);

        dotPaintA.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaintA.setColor(config.depthLineColorA);
        dotPaintA.setStrokeWidth(config.depthDotSize);

        dotPaintB.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaintB.setColor(config.depthLineColorB);
        dotPaintB.setStrokeWidth(config.depthDotSize);

        if (markers.size() > 0) {
            for (com.ll.chart.marker.Marker marker : markers) {
                marker.init(renderer);
            }
        }
    }

}
