package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.compat.ChartFormatter;
import com.ll.chart.render.CnConnectionRender;

/** Stand-in (canvas chart engine com.ll.chart, not served by any registry): the capital axis of a direction, its top and bottom amounts at the right and its zero line. */
public class CapitalDrawing extends CnConnectionDrawing {
    private final String direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CapitalDrawing(String direction) {
        this.direction = direction;
        paint.setColor(Color.GRAY);
        paint.setTextSize(20f);
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        String top = ChartFormatter.formatAmount(render.getCapitalMax());
        String bottom = ChartFormatter.formatAmount(render.getCapitalMin());
        canvas.drawText(top, rect.right - paint.measureText(top), rect.top + paint.getTextSize(), paint);
        canvas.drawText(bottom, rect.right - paint.measureText(bottom), rect.bottom - 4f, paint);
        float zero = render.yOfCapital(0f, rect);
        canvas.drawLine(rect.left, zero, rect.right, zero, paint);
    }
}
