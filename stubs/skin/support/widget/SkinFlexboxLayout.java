/*
 * Stand-in for the skin-support library: a FlexboxLayout that takes part in skin changes. With only
 * the default skin here, applySkin() has no other colours to apply.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;

public class SkinFlexboxLayout extends FlexboxLayout implements SkinCompatSupportable {

    public SkinFlexboxLayout(Context context) {
        super(context);
    }

    public SkinFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinFlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
