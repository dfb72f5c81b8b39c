/*
 * Stand-in for the skin-support library: keeps the background resource a view was inflated with and
 * sets it again through the current skin.
 */
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {

    private final View view;
    private int backgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            backgroundResId = checkResourceId(attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res/android", "background", INVALID_ID));
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        if (backgroundResId != INVALID_ID) {
            view.setBackground(SkinCompatResources.getDrawable(view.getContext(), backgroundResId));
        }
    }
}
