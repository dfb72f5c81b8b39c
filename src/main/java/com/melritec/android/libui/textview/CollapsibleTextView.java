/*
 * Keeps the full text apart from what is shown: origText holds what callers set, and render() puts
 * either that or a shrunk copy on screen through setText, while the rendering flag stops that
 * inner call from replacing origText. Shrinking lays the text out at the view's inner width with a
 * StaticLayout, cuts the last allowed line so "… " and the expand hint fit, and makes the hint a
 * clickable span. A change of width, text, line limit or state runs render() again.
 */
package com.melritec.android.libui.textview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.melritec.android.libui.R;

/**
 * A text that, shrunk (state 0), shows its first {@link #setMaxLinesOnShrink} lines ending in
 * "… Expand"; tapping "Expand" shows it whole (state 1). The listener hears each change of state,
 * by that tap or by {@link #updateExpandState}.
 */
public class CollapsibleTextView extends AppCompatTextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;

    public interface ExpandStateListener {
        void onExpand(CollapsibleTextView view);

        void onCollapse(CollapsibleTextView view);
    }

    private CharSequence origText;
    private int maxLinesOnShrink;
    private int expandState = STATE_SHRINK;
    private ExpandStateListener expandListener;
    private boolean rendering;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        origText = getText();
        int maxLines = getMaxLines();
        // The XML maxLines becomes the shrunk line count when it is a real limit; an unset limit
        // (Integer.MAX_VALUE) or a non-positive one gives 3.
        maxLinesOnShrink = maxLines > 0 && maxLines < Integer.MAX_VALUE ? maxLines : 3;
    }

    public CharSequence getOrigText() {
        return origText;
    }

    public void setMaxLinesOnShrink(int lines) {
        maxLinesOnShrink = Math.max(1, lines);
        render();
    }

    public void setExpandListener(ExpandStateListener listener) {
        expandListener = listener;
    }

    /** 0 shrinks the text, 1 shows it whole. */
    public void updateExpandState(int state) {
        // The listener hears only real changes: calling with the current state re-renders but
        // stays silent.
        boolean changed = state != expandState;
        expandState = state;
        render();
        if (changed && expandListener != null) {
            if (state == STATE_EXPAND) {
                expandListener.onExpand(this);
            } else {
                expandListener.onCollapse(this);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // During render's own setText, the shown and possibly shrunk copy must not overwrite
        // origText; a null text is stored as an empty one.
        if (!rendering) {
            origText = text == null ? "" : text;
        }
        super.setText(text, type);
        if (!rendering && origText != null) {
            render();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Posted so it runs after this layout pass; a height change alone keeps the width, and
            // with it the line breaks, so it is ignored.
            post(this::render);
        }
    }

    private void render() {
        if (origText == null) {
            return;
        }
        CharSequence shown = origText;
        // Before the first layout the width is 0 or less, so the text shows whole until
        // onSizeChanged posts another render.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (expandState == STATE_SHRINK && width > 0) {
            shown = shrink(origText, width);
        }
        // Skipping an equal text avoids a needless setText and relayout.
        if (shown == getText() || shown.equals(getText())) {
            return;
        }
        rendering = true;
        try {
            setText(shown);
        } finally {
            rendering = false;
        }
    }

    private CharSequence shrink(CharSequence text, int width) {
        TextPaint paint = getPaint();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getLineCount() <= maxLinesOnShrink) {
            return text;
        }
        String hint = getContext().getString(R.string.common_text_expand);
        String ellipsis = "… ";
        // The hint goes on the last line allowed: with 3 lines, that is line index 2.
        int line = maxLinesOnShrink - 1;
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        float room = width - paint.measureText(ellipsis + hint);
        // Drops trailing whitespace, then characters from the end, until the kept part of the line
        // plus "… " and the hint fits the width; the kept part can shrink to nothing.
        while (end > start && (Character.isWhitespace(text.charAt(end - 1))
                || Layout.getDesiredWidth(text, start, end, paint) > room)) {
            end--;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text, 0, end).append(ellipsis);
        int hintStart = builder.length();
        builder.append(hint);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The line limit a layout set would clip the whole text again.
                setMaxLines(Integer.MAX_VALUE);
                updateExpandState(STATE_EXPAND);
            }
        }, hintStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a link movement method the clickable span would not receive taps.
        if (!(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }
}
