/*
 * Overlays a gradient on the last few visible characters so the text appears to fade into the
 * background. Text changes, layouts and both setters call updateFadeDrawable. It measures the
 * tail's bounds from the current Layout into fadeRect and, if those bounds are non-empty, puts a
 * single FadeEndDrawable into the view overlay. Detaching or disableFade removes the drawable. The
 * drawable reads fadeRect, fadePaint and the percentage from this view while drawing.
 */
package com.ralberio.pandalib.widgets.answer.markdown;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewOverlay;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

public class FadeEndTextView extends AppCompatTextView {
    /**
     * The drawable currently in the overlay, or null. Updates replace it rather than reuse it.
     */
    public Drawable fadeDrawable;
    public Paint fadePaint = new Paint();
    public ViewOverlay overlay;
    public Rect fadeRect = new Rect();
    public int fadeWidthPercentage = 100;
    /**
     * With the default 8, the last eight non-whitespace characters are faded.
     */
    public int fadeWordCount = 8;
    /**
     * disableFade clears this flag, and no method here sets it back.
     */
    public boolean fadeEnabled = true;

    public FadeEndTextView(Context context) {
        super(context);
        // Field initializers run only after super returns. If the superclass constructor triggers
        // onTextChanged or onLayout, fadeEnabled is still false, so updateFadeDrawable stops
        // before touching the unset overlay or fadeRect.
        initOverlay();
    }

    public FadeEndTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initOverlay();
    }

    public FadeEndTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initOverlay();
    }

    public final void initOverlay() {
        this.overlay = getOverlay();
        this.fadePaint.setStyle(Paint.Style.FILL);
    }

    public void setFadeWordCount(int i) {
        this.fadeWordCount = i;
        updateFadeDrawable();
    }

    public void setFadeWidthPercentage(int i) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.fadeWidthPercentage = Math.min(100, Math.max(0, i));
        updateFadeDrawable();
    }

    public void disableFade() {
        this.fadeEnabled = false;
        removeFadeDrawable();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        super.onTextChanged(charSequence, i, i2, i3);
        updateFadeDrawable();
    }

    @Override
    public void onDetachedFromWindow() {
        // Taken out of the overlay on detach. A later layout or text change adds it again.
        removeFadeDrawable();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // Line positions can change on every layout, so the rect is recomputed here.
        updateFadeDrawable();
    }

    public static int backgroundColorOf(FadeEndTextView view) {
        return view.getBackgroundColor();
    }

    @ColorInt
    private int getBackgroundColor() {
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        // -1 is opaque white as a color int. It is the fade target when the background is missing
        // or is not a ColorDrawable.
        return -1;
    }

    public final void removeFadeDrawable() {
        Drawable drawable = this.fadeDrawable;
        if (drawable != null) {
            this.overlay.remove(drawable);
            this.fadeDrawable = null;
        }
    }

    public final void updateFadeDrawable() {
        // Removing first keeps at most one fade drawable in the overlay. No layout yet or empty
        // text leaves none.
        removeFadeDrawable();
        if (this.fadeEnabled && getLayout() != null && !TextUtils.isEmpty(getText())) {
            this.fadeRect.setEmpty();
            Layout layout = getLayout();
            CharSequence text = getText();
            if (!(layout == null || TextUtils.isEmpty(text))) {
                try {
                    int wordCount = this.fadeWordCount;
                    int length = text.length() - 1;
                    // Skip trailing whitespace
                    while (true) {
                        if (length < 0 || !Character.isWhitespace(text.charAt(length))) {
                            break;
                        }
                        length--;
                    }
                    // Walk back over the last wordCount non-whitespace characters
                    int counted = 0;
                    while (length >= 0 && counted < wordCount) {
                        if (!Character.isWhitespace(text.charAt(length))) {
                            counted++;
                        }
                        length--;
                    }
                    // Example: "hello world  " with count 8 skips the two trailing spaces, counts
                    // d,l,r,o,w, passes the space, then counts o,l,l and stops at length 1. The
                    // fade therefore starts at 2 and covers "llo world". Text with fewer visible
                    // characters fades from index 0.
                    int fadeStart = length + 1;
                    int max = Math.max(0, fadeStart);
                    if (max >= 0) {
                        int lineForOffset = layout.getLineForOffset(max);
                        int lineForOffset2 = layout.getLineForOffset(text.length() - 1);
                        int line = lineForOffset;
                        // Each line the tail touches is unioned into fadeRect, so a tail over two
                        // lines gives one box spanning both.
                        while (line <= lineForOffset2) {
                            int lineStart = layout.getLineStart(line);
                            int lineEnd = layout.getLineEnd(line);
                            int max2 = Math.max(lineStart, max);
                            // Here either a later line or a first line beginning at the fade start
                            // adds its text span. The last line ends at its end offset's x rather
                            // than at the line's right edge.
                            if (line != lineForOffset || lineStart >= max) {
                                if (line == lineForOffset2) {
                                    this.fadeRect.union((int) layout.getLineLeft(line), layout.getLineTop(line), (int) layout.getPrimaryHorizontal(lineEnd), layout.getLineBottom(line));
                                } else {
                                    this.fadeRect.union((int) layout.getLineLeft(line), layout.getLineTop(line), (int) layout.getLineRight(line), layout.getLineBottom(line));
                                }
                            } else {
                                // The fade starts mid-line. On a single line the rect runs from
                                // the start character's x to the line's right edge. Otherwise this
                                // first line spans from the left padding to the full layout width,
                                // and its bottom is the next line's top.
                                float primaryHorizontal = layout.getPrimaryHorizontal(max2);
                                float lineRight = layout.getLineRight(line);
                                float lineTop = layout.getLineTop(line);
                                float lineTop2 = layout.getLineTop(line + 1);
                                if (line == lineForOffset2) {
                                    this.fadeRect.union((int) primaryHorizontal, (int) lineTop, (int) lineRight, (int) lineTop2);
                                } else {
                                    this.fadeRect.union(getPaddingLeft(), (int) lineTop, layout.getWidth(), (int) lineTop2);
                                }
                            }
                            line++;
                        }
                        // Layout coordinates are relative to the text area, so the padding moves
                        // them into view coordinates.
                        this.fadeRect.left += getPaddingLeft();
                        this.fadeRect.right += getPaddingLeft();
                        this.fadeRect.top += getPaddingTop();
                        this.fadeRect.bottom += getPaddingTop();
                    }
                } catch (Exception unused) {
                }
            }
            // Exceptions from the layout queries are swallowed, and the rect as built so far
            // decides; an empty rect adds nothing.
            if (!this.fadeRect.isEmpty()) {
                removeFadeDrawable();
                this.fadeDrawable = new FadeEndDrawable(this);
                // Bounds cover the whole view; the drawable translates and clips to fadeRect
                // itself.
                this.fadeDrawable.setBounds(0, 0, getWidth(), getHeight());
                this.overlay.add(this.fadeDrawable);
            }
        }
    }
}
