package com.ralberio.pandalib.widgets.answer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Marks a quoted block: a stripe of the given width and colour on its leading edge, with a gap
 * between the stripe and the text.
 */
public class NodeBlockSpan implements LeadingMarginSpan {
    private final int stripeWidth;
    private final int gapWidth;
    private final int color;

    public NodeBlockSpan(int stripeWidth, int gapWidth, int color) {
        this.stripeWidth = stripeWidth;
        this.gapWidth = gapWidth;
        this.color = color;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(oldColor);
    }
}
