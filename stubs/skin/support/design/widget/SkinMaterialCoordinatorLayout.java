/*
 * Stand-in for the skin-support library: SkinMaterialCoordinatorLayout that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import skin.support.widget.SkinCompatSupportable;

public class SkinMaterialCoordinatorLayout extends CoordinatorLayout implements SkinCompatSupportable {

    public SkinMaterialCoordinatorLayout(Context context) {
        super(context);
    }

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
