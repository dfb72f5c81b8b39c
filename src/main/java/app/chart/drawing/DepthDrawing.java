/*
 * Builds and paints a depth chart as two filled step areas, one per entry type. Each frame,
 * computePoint runs for each position in range and appends that entry to pathA (type 0) or pathB
 * (other types), also picking the highlighted entry. onDraw then paints the fills under the
 * outlines inside viewRect and resets the per-pass state. onInit must run first to load the
 * config, the paints and the starting offset.
 */
package app.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.ll.chart.drawing.BaseDrawing;

import config.DepthConfig;
import entity.DepthEntry;

/**
 * 深度图绘制类
 */
public class DepthDrawing extends BaseDrawing<com.ll.chart.render.DepthRender> {

    private static final String tag = "DepthDrawing";

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lineAPaint = new Paint();
    private final Paint lineBPaint = new Paint();
    private final Paint fillAPaint = new Paint();
    private final Paint fillBPaint = new Paint();

    private final Path pathA = new Path();
    private final Path pathB = new Path();
    private final float[] points = new float[2];
    /**
     * 当前绘制的盘口类型, -1：初始
     */
    private int lastType = -1;
    private Path currentPath;
    private DepthConfig config;
    /**
     * Offset handed to render.mapPoints. Its sign flips at each type change, so the two sides are
     * mapped with opposite signs.
     */
    private float direction;
    /**
     * The starting value of direction at the beginning of each pass.
     */
    private float startDirection;
    private float leftEdge;
    private float rightEdge;

    /**
     * 一个点一个点的画，并处理左右两极区 left <= cur <= right
     *
     * @param start           起始点，闭区间
     * @param end             结束点，开区间
     * @param currentPosition 当前点的位置
     */
    @Override
    public void computePoint(int start, int end, int currentPosition) {
        DepthEntry cur = render.getAdapter().getItem(currentPosition);
        points[0] = cur.getPrice().value;
        points[1] = cur.getTotalAmount().value;
        float left;
        float cur_x;
        // lastType starts at -1, so the first entry also opens a new area, rising from the view
        // bottom below its mapped point.
        if (lastType != cur.getType()) {
            lastType = cur.getType();
            currentPath = (lastType == 0) ? pathA : pathB;
            direction = -direction;
            render.mapPoints(points, direction, 0);
            currentPath.moveTo(points[0], viewRect.bottom);
        } else {
            render.mapPoints(points, direction, 0);
        }
        currentPath.lineTo(points[0], points[1]);
        cur_x = points[0];
        // A successor of the same type gets a level step to its mapped price at this entry's
        // height. Otherwise the area drops to the bottom at leftEdge (type change) or rightEdge
        // (last entry in range).
        if ((currentPosition + 1) < end) {
            DepthEntry next = render.getAdapter().getItem(currentPosition + 1);
            if (lastType == next.getType()) {
                points[0] = next.getPrice().value;
                points[1] = cur.getTotalAmount().value;
                render.mapPoints(points, direction, 0);
                currentPath.lineTo(points[0], points[1]);
                left = points[0];
            } else {
                currentPath.lineTo(leftEdge, points[1]);
                currentPath.lineTo(leftEdge, viewRect.bottom);
                left = leftEdge;
            }
        } else {
            currentPath.lineTo(rightEdge, points[1]);
            currentPath.lineTo(rightEdge, viewRect.bottom);
            left = rightEdge;
        }
        // For type 0 while highlighting, the step runs leftward, so the highlight x must lie in
        // [left, cur_x]; in every other case it must lie in [cur_x, left]. A match stores this
        // entry's mapped y and index, and a later match overwrites them.
        if ((render.isHighlighting() && lastType == 0)
                ? (render.getHighlightPoint().x >= left && render.getHighlightPoint().x <= cur_x)
                : (render.getHighlightPoint().x >= cur_x && render.getHighlightPoint().x <= left)) {
            render.getHighlightPoint().y = points[1];
            render.getAdapter().setHighlightIndex(currentPosition);
        }
    }

    @Override
    public void onDraw(Canvas canvas, int start, int end, float[] pts) {
        canvas.save();
        canvas.clipRect(viewRect);
        // Fills go before outlines so the lines stay on top of both areas.
        canvas.drawPath(pathA, fillAPaint);
        canvas.drawPath(pathB, fillBPaint);
        canvas.drawPath(pathA, lineAPaint);
        canvas.drawPath(pathB, lineBPaint);
        // Clearing here makes the next computePoint pass start new paths and treat its first entry
        // as a type change.
        pathA.reset();
        pathB.reset();
        lastType = -1;
        direction = startDirection;
        canvas.restore();
    }

    @Override
    public void onDrawOver(Canvas canvas) {
        if (config.borderWidth > 0.0f) {
            // Grown by the render's border offset on every side, and drawn without the clip.
            canvas.drawRect(viewRect.left - render.getBorderOffset(),
                    viewRect.top - render.getBorderOffset(),
                    viewRect.right + render.getBorderOffset(),
                    viewRect.bottom + render.getBorderOffset(),
                    borderPaint
            );
        }
    }


    @Override
    public void onSizeChanged() {
        // Set one line width outside viewRect so the closing vertical strokes fall beyond the clip
        // in onDraw. For example, left 0 and width 2 give leftEdge -2.
        leftEdge = viewRect.left - config.depthLineWidth;
        rightEdge = viewRect.right + config.depthLineWidth;
    }

    @Override
    public void onInit(com.ll.chart.render.DepthRender renderer, com.ll.chart.module.base.ChartModule model) {
        super.onInit(renderer, model);
        config = renderer.getConfig();

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(config.borderWidth);
        borderPaint.setColor(config.borderColor);

        lineAPaint.setStrokeWidth(config.depthLineWidth);
        lineAPaint.setColor(config.depthLineColorA);
        lineAPaint.setStyle(Paint.Style.STROKE);

        lineBPaint.setStrokeWidth(config.depthLineWidth);
        lineBPaint.setColor(config.depthLineColorB);
        lineBPaint.setStyle(Paint.Style.STROKE);

        fillAPaint.setColor(config.depthFillColorA);
        fillAPaint.setStyle(Paint.Style.FILL);

        fillBPaint.setColor(config.depthFillColorB);
        fillBPaint.setStyle(Paint.Style.FILL);
        startDirection = model.getXOffset();
        direction = startDirection;
    }
}
