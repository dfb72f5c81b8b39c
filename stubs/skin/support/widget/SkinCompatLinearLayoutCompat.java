/*
 * Stand-in for the skin-support library: SkinCompatLinearLayoutCompat that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatLinearLayoutCompat extends LinearLayoutCompat implements SkinCompatSupportable {

    public SkinCompatLinearLayoutCompat(Context context) {
        super(context);
    }

    public SkinCompatLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatLinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
