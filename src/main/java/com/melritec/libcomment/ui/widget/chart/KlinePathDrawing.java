/*
 * Draws a close-price line for a K-line render, plus a dashed guide at the first visible close,
 * deal-type icons above closes and close labels at the adapter's max and min indexes. computePoint
 * maps each point to pixels and appends it to the paths, and onDraw strokes the line path, so a
 * range's computePoint calls must come before its onDraw. onDraw also moves the adapter's
 * highlight index to the item under the touch x, and onDrawOver then reports that entry and its
 * predecessor to the render's interactive handler. onInit has to run first, as it loads the style
 * config into the paints and offsets.
 */
package com.melritec.libcomment.ui.widget.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.ll.chart.enumeration.DealType;
import com.melritec.libcomment.R;
import d3.KlineCandle;
import d3.KlinePoint;
import e3.KlineInteractiveHandler;
import x2.KlineColorConfig;

public class KlinePathDrawing extends com.ll.chart.drawing.BaseDrawing<com.ll.chart.render.KlineRender> {

    private final Paint linePaint = new Paint();
    /**
     * Built point by point in computePoint in mapped pixel coordinates; after a multi-point draw
     * onDraw resets it together with fillPath.
     */
    private final Path linePath = new Path();
    /**
     * Outlines the area under the line: from the bottom edge up to the first close, along the
     * closes, down at the last point and back to the left edge.
     */
    private final Path fillPath = new Path();
    private KlineColorConfig styleConfig;
    private float labelOffset = 0;
    /**
     * Holds the last point mapped by computePoint; onDraw draws it directly when only one item is
     * visible.
     */
    private final float[] pointBuffer = new float[2];
    /**
     * Set in onInit to 150 px left of the view's right edge; labels for points past it are
     * right-aligned so their text runs leftwards.
     */
    private float labelBoundaryX;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final float[] tmpPoint = new float[2];
    private final float[] pointRect = new float[4];
    /**
     * Inset of each candle body within its one-unit slot: spacing 2 and width 10 give 0.1, so item
     * 4 spans 4.1 to 4.9 before mapping.
     */
    private float barHalfWidth = 0f;

    private Paint guidePaint;

    /**
     * x is the slot centre, so item 7 maps from 7.5; when startIndex equals endIndex - 1 only the
     * first branch runs, so the fill path is not taken back down to the bottom.
     */
    @Override
    public void computePoint(int startIndex, int endIndex, int itemIndex) {
        pointBuffer[0] = itemIndex + 0.5f;
        KlineCandle k = render.getAdapter().getItem(itemIndex);
        pointBuffer[1] = k.getClose().value;
        render.mapPoints(pointBuffer);
        if (startIndex == itemIndex) {
            linePath.moveTo(pointBuffer[0], pointBuffer[1]);
        } else {
            linePath.lineTo(pointBuffer[0], pointBuffer[1]);
        }
        if (startIndex == itemIndex) {
            fillPath.moveTo(pointBuffer[0], viewRect.bottom);
            fillPath.lineTo(pointBuffer[0], pointBuffer[1]);
        } else if (endIndex - 1 == itemIndex) {
            fillPath.lineTo(pointBuffer[0], pointBuffer[1]);
            fillPath.lineTo(pointBuffer[0], viewRect.bottom);
            fillPath.lineTo(viewRect.left, viewRect.bottom);
        } else {
            fillPath.lineTo(pointBuffer[0], pointBuffer[1]);
        }
        return;
    }

    @Override
    public void onDraw(Canvas canvas, int startIndex, int endIndex, float[] pointArray) {
        canvas.save();
        canvas.clipRect(viewRect);
        // 绘制线
        if (endIndex - startIndex == 1) {
            // A single visible item gives no path segment, so its mapped point is drawn as a dot.
            canvas.drawPoint(pointBuffer[0], pointBuffer[1], linePaint);
        } else {
            canvas.drawPath(linePath, linePaint);
            linePath.reset();
            fillPath.reset();
        }


        // Second pass over the visible range, re-mapping each close for the guide line and icons;
        // null entries are skipped.
        for (int i = startIndex; i < endIndex; i++) {
            KlineCandle entry = render.getAdapter().getItem(i);
            if (entry == null) {
                continue;
            }
            tmpPoint[0] = i + 0.5f;
            tmpPoint[1] = entry.getClose().value;
            render.mapPoints(tmpPoint);
            // The dashed guide sits at the first visible close only.
            if (i == startIndex) {
                drawGuideLine(canvas, tmpPoint[1]);
            }
            pointRect[0] = i + barHalfWidth;
            pointRect[2] = i + 1 - barHalfWidth;
            // pointRect[1] gets the larger of open and close and pointRect[3] the smaller, with
            // horizontal edges inset by barHalfWidth.
            if (entry.getOpen().value > entry.getClose().value) {
                pointRect[1] = entry.getOpen().value;
                pointRect[3] = entry.getClose().value;
            } else {
                pointRect[1] = entry.getClose().value;
                pointRect[3] = entry.getOpen().value;
            }
            render.mapPoints(pointRect);
            // While highlighting, the item whose inset span contains the touch x becomes the
            // adapter's highlight index; touches in the gaps between bodies match no item.
            if (render.isHighlighting()) {
                float[] mark = new float[]{
                        render.getTouchPoint().x,
                        render.getTouchPoint().y
                };
                if (pointRect[0] <= mark[0] && mark[0] <= pointRect[2]) {
                    render.getAdapter().setHighlightIndex(i);
                }
            }
            DealType type = entry.getDealType();
            if (type != null) {
                Drawable drawable = null;
                // BUY, SELL and TRANSACT each pick an icon, skinEnabled decides whether
                // ContextCompat or the skin loader supplies it, and any other type draws nothing.
                switch (type) {
                    case BUY:
                        drawable = styleConfig.skinEnabled
                                ? skin.support.content.res.e.l(styleConfig.context, R.mipmap.comment_icon_deal_point_buy)
                                : ContextCompat.getDrawable(styleConfig.context, R.mipmap.comment_icon_deal_point_buy);
                        break;
                    case SELL:
                        drawable = styleConfig.skinEnabled
                                ? skin.support.content.res.e.l(styleConfig.context, R.mipmap.comment_icon_deal_point_sell)
                                : ContextCompat.getDrawable(styleConfig.context, R.mipmap.comment_icon_deal_point_sell);
                        break;
                    case TRANSACT:
                        drawable = styleConfig.skinEnabled
                                ? skin.support.content.res.e.l(styleConfig.context, R.mipmap.comment_icon_deal_point_both)
                                : ContextCompat.getDrawable(styleConfig.context, R.mipmap.comment_icon_deal_point_both);
                        break;
                }
                if (drawable != null) {
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    Rect bounds = new Rect();
                    drawable.copyBounds(bounds);
                    bounds.right = bounds.left + width;
                    bounds.bottom = bounds.top + height;
                    drawable.setBounds(bounds);
                    int saved = canvas.save();
                    // Places the icon's left edge at the point's x and its bottom at the close,
                    // e.g. a 24 px icon at y 300 is drawn from 276.
                    canvas.translate(tmpPoint[0], tmpPoint[1] - bounds.height());
                    drawable.draw(canvas);
                    canvas.restoreToCount(saved);
                }
            }
        }
        // Max and min labels are drawn after the loop, still inside the clip.
        drawLabel(canvas, render.getAdapter().getMaxIndex());
        drawLabel(canvas, render.getAdapter().getMinIndex());
        canvas.restore();
    }

    @Override
    public void onDrawOver(Canvas canvas) {
        // The previous entry is passed only for a highlight index above 0; milestones are passed
        // as null.
        int count = render.getAdapter().getHighlightIndex();
        KlinePoint point = ((com.ll.chart.adapter.KlineAdapter) render.getAdapter()).getHighlightEntry();
        KlineInteractiveHandler listener = render.getInteractiveHandler();
        if (point != null && listener != null && render.isHighlighting()) {
            listener.onHighlight(point, count > 0 ? ((com.ll.chart.adapter.KlineAdapter) render.getAdapter()).getItem(count - 1) : null, null,count, render.getTouchPoint().x,
                render.getTouchPoint().y);
        }
    }

    @Override
    public void onViewChange() {

    }



    /**
     * Right of labelBoundaryX the text is right-aligned with the marker character after it and the
     * offset negated; otherwise it is left-aligned with the marker before it. Any exception while
     * fetching or drawing, such as a null entry, is printed and the label skipped.
     */
    private void drawLabel(Canvas canvas, int index) {
        try {
            KlineCandle entry = render.getAdapter().getItem(index);
            tmpPoint[0] = index + 0.5f;
            tmpPoint[1] = entry.getClose().value;
            render.mapPoints(tmpPoint);
            float offset = labelOffset;
            String text;
            if (tmpPoint[0] > labelBoundaryX) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                text = entry.getClose().getText().concat(" \u4e00");
                offset = -labelOffset;
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                text = "\u4e00 ".concat(entry.getClose().getText());
            }
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Adding half the text height to the baseline centres the text on the close, e.g.
            // height 20 puts the baseline 10 px below.
            canvas.drawText(text, tmpPoint[0] + offset,
                    tmpPoint[1] + textBounds.height() / 2f, textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The paint is built once, so its colour comes from the attribute at first use; dashes are 5
     * px on and 5 px off, drawn across the full canvas width and cut by onDraw's clip.
     */
    private void drawGuideLine(Canvas canvas, float y) {
        if (canvas == null || render == null || render.getAttribute() == null) {
            return;
        }
        if (guidePaint == null) {
            guidePaint = new Paint();
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeWidth(1f);
            guidePaint.setColor(render.getAttribute().guideLineColor);
            float[] mLineIntervals = {5f, 5f};// 虚线线段长度与间隔设置为5
            guidePaint.setPathEffect(new DashPathEffect(mLineIntervals, 0f));
        }
        canvas.drawLine(0f, y, canvas.getWidth(), y, guidePaint);
    }

    /**
     * Colours set here or in setLabelColor before onInit are overwritten by onInit's style
     * colours.
     */
    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLabelColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Copies style values into the paints, sets labelOffset and barHalfWidth, and computes
     * labelBoundaryX only here, from viewRect's right edge at that moment.
     */
    @Override
    public void onInit(com.ll.chart.render.KlineRender render, com.ll.chart.module.base.BaseModule module) {
        super.onInit(render, module);

        styleConfig = render.getAttribute();

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(styleConfig.lineWidth);
        linePaint.setColor(styleConfig.lineColor);
        linePaint.setShadowLayer(12f, 0f, 24f, render.getAttribute().lineShadowColor);
        labelOffset = styleConfig.labelMargin;

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(com.ll.chart.compat.FontCompat.typeface);
        textPaint.setTextSize(styleConfig.labelTextSize);
        textPaint.setColor(styleConfig.labelTextColor);

        this.barHalfWidth = styleConfig.candleSpacing / styleConfig.candleWidth / 2.0f;

        labelBoundaryX = viewRect.right - 150;
    }
}
