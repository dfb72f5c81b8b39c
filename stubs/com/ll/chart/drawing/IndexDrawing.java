package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.render.CnConnectionRender;

import java.util.List;

import chartdata.KlinePointValue;

/** Stand-in (canvas chart engine com.ll.chart, not served by any registry): the index's last value, at the top left. */
public class IndexDrawing extends CnConnectionDrawing {
    private final String indexCode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexDrawing(String indexCode) {
        this.indexCode = indexCode;
        paint.setColor(Color.GRAY);
        paint.setTextSize(24f);
    }

    public String getIndexCode() {
        return indexCode;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        List<KlinePointValue> points = render.getSeries(indexCode);
        if (points.isEmpty()) {
            return;
        }
        canvas.drawText(ChartFormatter.format(points.get(points.size() - 1).getValue(), 2), rect.left, rect.top + paint.getTextSize(), paint);
    }
}
