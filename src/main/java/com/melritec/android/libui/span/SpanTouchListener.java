/*
 * onTouch looks up the ClickableSpan under the touch with spanAt and handles only down and up. A
 * down on a span is consumed so that the up arrives, and the up runs onClick. Every other case
 * returns false, leaving the touch to the view.
 */
package com.melritec.android.libui.span;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the ClickableSpans of a TextView take taps without a movement method: a tap on a span runs
 * its onClick; a touch elsewhere is left to the view (its own click listener).
 */
public class SpanTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        ClickableSpan span = spanAt((TextView) v, event);
        if (span == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            span.onClick(v);
        }
        return true;
    }

    private static ClickableSpan spanAt(TextView view, MotionEvent event) {
        if (!(view.getText() instanceof Spanned) || view.getLayout() == null) {
            return null;
        }
        // Moves the touch point into the layout's coordinates: minus the padding, plus the scroll.
        int x = (int) event.getX() - view.getTotalPaddingLeft() + view.getScrollX();
        int y = (int) event.getY() - view.getTotalPaddingTop() + view.getScrollY();
        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        // A touch beyond a line's text, for example after the end of a short line, hits no span,
        // although the offset would clamp to the line's last character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class);
        // When several spans cover the offset, the first one returned gets the click.
        return spans.length > 0 ? spans[0] : null;
    }
}
