package com.ll.chart.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ll.chart.render.CnConnectionRender;

import java.util.ArrayList;
import java.util.List;

import chartdata.KlinePointValue;

/**
 * Stand-in (canvas chart engine com.ll.chart, not served by any registry): the capital counters
 * ("A_B_", each followed by "_") as bars per point, side by side, from the capital axis's zero;
 * hidden counters are left out.
 */
public class SecurityCodesDrawing extends CnConnectionDrawing {
    private final List<String> codes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SecurityCodesDrawing(String codes) {
        for (String code : codes.split("_")) {
            if (!code.isEmpty()) this.codes.add(code);
        }
    }

    public List<String> getCodes() {
        return codes;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        List<String> shown = new ArrayList<>();
        for (String code : codes) {
            if (!render.isHidden(code)) shown.add(code);
        }
        if (shown.isEmpty()) {
            return;
        }
        float slot = render.slotWidth(rect);
        float bar = slot * 0.8f / shown.size();
        float zero = render.yOfCapital(0f, rect);
        for (int c = 0; c < shown.size(); c++) {
            paint.setColor(render.colorOf(shown.get(c)));
            List<KlinePointValue> points = render.getSeries(shown.get(c));
            for (int i = 0; i < points.size(); i++) {
                float left = render.xOf(i, rect) - slot * 0.4f + c * bar;
                float y = render.yOfCapital(points.get(i).getValue(), rect);
                canvas.drawRect(left, Math.min(y, zero), left + bar, Math.max(y, zero), paint);
            }
        }
    }
}
