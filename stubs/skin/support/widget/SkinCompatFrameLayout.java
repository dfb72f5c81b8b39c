/*
 * Stand-in for the skin-support library: SkinCompatFrameLayout that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatFrameLayout extends FrameLayout implements SkinCompatSupportable {

    public SkinCompatFrameLayout(Context context) {
        super(context);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
