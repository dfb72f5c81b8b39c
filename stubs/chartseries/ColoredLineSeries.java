package chartseries;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.ll.chart.drawing.CnConnectionDrawing;
import com.ll.chart.render.CnConnectionRender;

import java.util.List;

import chartdata.KlinePointValue;

/**
 * Stand-in for a line of the canvas chart engine com.ll.chart (not served by any registry): the
 * counter whose values it draws, its colour and whether it is drawn on the capital axis (true) or
 * on the index's own; a hidden counter is not drawn.
 */
public class ColoredLineSeries extends CnConnectionDrawing {
    private final String code;
    private final int color;
    private final boolean capital;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ColoredLineSeries(String code, int color, boolean capital) {
        this.code = code;
        this.color = color;
        this.capital = capital;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(color);
    }

    public String getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }

    public boolean isCapital() {
        return capital;
    }

    @Override
    public void onDraw(Canvas canvas, CnConnectionRender render, RectF rect) {
        List<KlinePointValue> points = render.getSeries(code);
        if (points.isEmpty() || render.isHidden(code)) {
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float v = points.get(i).getValue();
            float y = capital ? render.yOfCapital(v, rect) : render.yOfIndex(v, rect);
            if (i == 0) {
                path.moveTo(render.xOf(i, rect), y);
            } else {
                path.lineTo(render.xOf(i, rect), y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
