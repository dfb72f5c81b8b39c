/*
 * A single-line text view that scrolls overflowing text as a marquee with no repeat limit (-1).
 * TextView only runs a marquee while the view is focused or selected, so isFocused always
 * returning true keeps the text scrolling without real focus.
 */
package global.longbridge.libpierui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class ScrollTextViewWithArrow extends SkinCompatTextView {

    public ScrollTextViewWithArrow(Context context) {
        super(context);
        initMarquee(context);
    }

    public ScrollTextViewWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee(context);
    }

    public ScrollTextViewWithArrow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee(context);
    }

    private void initMarquee(Context context) {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSingleLine(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
