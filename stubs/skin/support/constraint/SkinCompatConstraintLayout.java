/*
 * Stand-in for the skin-support library: SkinCompatConstraintLayout that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.constraint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatConstraintLayout extends ConstraintLayout implements SkinCompatSupportable {

    public SkinCompatConstraintLayout(Context context) {
        super(context);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
