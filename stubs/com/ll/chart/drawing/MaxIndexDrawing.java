package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.render.CnConnectionRender;

import java.util.List;

import chartdata.KlinePointValue;

/** Stand-in (canvas chart engine com.ll.chart, not served by any registry): the index's highest and lowest point marked with its value, in scale decimals. */
public class MaxIndexDrawing extends CnConnectionDrawing {
    private String indexCode;
    private final int scale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaxIndexDrawing(String indexCode, int scale) {
        this.indexCode = indexCode;
        this.scale = scale;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(22f);
    }

    /** The index whose extremes are marked (the one shown). */
    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getIndexCode() {
        return indexCode;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        List<KlinePointValue> points = render.getSeries(indexCode);
        if (points.isEmpty() || render.isHidden(indexCode)) {
            return;
        }
        int max = 0;
        int min = 0;
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).getValue() > points.get(max).getValue()) max = i;
            if (points.get(i).getValue() < points.get(min).getValue()) min = i;
        }
        mark(canvas, render, rect, points, max);
        mark(canvas, render, rect, points, min);
    }

    private void mark(Canvas canvas, CnConnectionRender render, RectF rect, List<KlinePointValue> points, int i) {
        float x = render.xOf(i, rect);
        float y = render.yOfIndex(points.get(i).getValue(), rect);
        canvas.drawCircle(x, y, 4f, paint);
        String text = ChartFormatter.format(points.get(i).getValue(), scale);
        float w = paint.measureText(text);
        canvas.drawText(text, Math.min(Math.max(rect.left, x - w / 2), rect.right - w), Math.max(rect.top + paint.getTextSize(), y - 6f), paint);
    }
}
