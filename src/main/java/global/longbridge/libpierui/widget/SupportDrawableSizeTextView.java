package global.longbridge.libpierui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/** A text view whose side drawables are set in code at their own bounds (or their natural size). */
public class SupportDrawableSizeTextView extends SkinCompatTextView {

    public SupportDrawableSizeTextView(Context context) {
        this(context, null);
    }

    public SupportDrawableSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts [drawable] on the right, keeping the other sides. */
    public void setDrawableRight(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] sides = getCompoundDrawables();
        setCompoundDrawables(sides[0], sides[1], drawable, sides[3]);
    }
}
