/*
 * Stand-in for the skin-support library: SkinCompatRelativeLayout that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RelativeLayout;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatRelativeLayout extends RelativeLayout implements SkinCompatSupportable {

    public SkinCompatRelativeLayout(Context context) {
        super(context);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
