/*
 * Draws the covered text inside a filled rounded rectangle instead of the normal span rendering.
 * getSize reserves the measured text width plus 4dp. draw fills a rectangle of that same width and
 * paints the text 2dp in, which leaves 2dp of padding on each side.
 */
package global.longbridge.libpierui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.core.uitls.DensityUtils;

/**
 * 带有圆角背景的span
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private final int backgroundColor;
    private final int textColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The Paint is shared with the rest of the text layout, so its colour is saved here and
        // restored at the end; otherwise later text would be drawn in textColor.
        int originColor = paint.getColor();

        // 画背景
        paint.setColor(backgroundColor);
        // Width matches getSize; for example text measuring 40px at 2px per dp gives a rectangle
        // from x to x+48. The bottom is raised 1dp.
        RectF backRect = new RectF(x,
                top,
                (int) paint.measureText(text, start, end) + DensityUtils.dp2px(4f) + x,
                bottom - DensityUtils.dp2px(1f));
        canvas.drawRoundRect(backRect, DensityUtils.dp2px(2f), DensityUtils.dp2px(2f), paint);

        // 画文字
        paint.setColor(textColor);
        // Drawn on the original baseline y and shifted 2dp right, which centres it within the
        // extra 4dp.
        canvas.drawText(text, start, end, x + DensityUtils.dp2px(2f), y, paint);

        paint.setColor(originColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The font metrics are left unchanged, so the line height comes from the paint alone.
        return (int) paint.measureText(text, start, end) + DensityUtils.dp2px(4f);
    }
}
