package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.render.CnConnectionRender;

import java.util.List;

import chartdata.KlinePointValue;

/** Stand-in (canvas chart engine com.ll.chart, not served by any registry): a guide across the chart at the counter's latest capital value, with the amount. */
public class SecurityLineDrawing extends CnConnectionDrawing {
    private final String code;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SecurityLineDrawing(String code) {
        this.code = code;
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(20f);
    }

    public String getCode() {
        return code;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        List<KlinePointValue> points = render.getSeries(code);
        if (points.isEmpty() || render.isHidden(code)) {
            return;
        }
        float value = points.get(points.size() - 1).getValue();
        float y = render.yOfCapital(value, rect);
        canvas.drawLine(rect.left, y, rect.right, y, paint);
        canvas.drawText(ChartFormatter.formatAmount(value), rect.left, y - 4f, paint);
    }
}
