/*
 * Stand-in for the skin-support library: SkinHorizontalScrollView that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.HorizontalScrollView;
import skin.support.widget.SkinCompatSupportable;

public class SkinHorizontalScrollView extends HorizontalScrollView implements SkinCompatSupportable {

    public SkinHorizontalScrollView(Context context) {
        super(context);
    }

    public SkinHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
