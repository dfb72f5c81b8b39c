/*
 * Stand-in for the skin-support library: keeps the text colour resource a text view was inflated
 * with and sets it again through the current skin.
 */
package skin.support.widget;

import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper extends SkinCompatHelper {

    private final TextView view;
    private int textColorResId = INVALID_ID;

    private SkinCompatTextHelper(TextView view) {
        this.view = view;
    }

    public static SkinCompatTextHelper create(TextView view) {
        return new SkinCompatTextHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            textColorResId = checkResourceId(attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res/android", "textColor", INVALID_ID));
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        if (textColorResId != INVALID_ID) {
            view.setTextColor(SkinCompatResources.getColorStateList(view.getContext(), textColorResId));
        }
    }
}
