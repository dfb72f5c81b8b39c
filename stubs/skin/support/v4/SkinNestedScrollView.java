/*
 * Stand-in for the skin-support library: SkinNestedScrollView that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.v4;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;
import skin.support.widget.SkinCompatSupportable;

public class SkinNestedScrollView extends NestedScrollView implements SkinCompatSupportable {

    public SkinNestedScrollView(Context context) {
        super(context);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
