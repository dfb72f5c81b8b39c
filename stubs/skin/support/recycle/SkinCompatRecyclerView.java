/*
 * Stand-in for the skin-support library: SkinCompatRecyclerView that takes part in skin changes. With only the
 * default skin here, applySkin() has no other colours to apply.
 */
package skin.support.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatRecyclerView extends RecyclerView implements SkinCompatSupportable {

    public SkinCompatRecyclerView(Context context) {
        super(context);
    }

    public SkinCompatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        invalidate();
    }
}
