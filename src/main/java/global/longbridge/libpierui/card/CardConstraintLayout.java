/*
 * Gives a skinnable ConstraintLayout a CardLayoutHelper, reached through getCardLayoutHelper, for
 * corner rounding and shadows. It also sets a bordered, rounded background in one call.
 */
package global.longbridge.libpierui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import skin.support.constraint.SkinCompatConstraintLayout;
import skin.support.content.res.SkinCompatResources;

/**
 * A ConstraintLayout (taking part in skin changes) whose corners a CardLayoutHelper rounds.
 */
public class CardConstraintLayout extends SkinCompatConstraintLayout {

    private final CardLayoutHelper cardLayoutHelper;

    public CardConstraintLayout(Context context) {
        this(context, null);
    }

    public CardConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cardLayoutHelper = new CardLayoutHelper(context, attrs, defStyleAttr, this);
    }

    public CardLayoutHelper getCardLayoutHelper() {
        return cardLayoutHelper;
    }

    /** Fills the card with the colour bgColorRes inside a 1dp border of strokeColorRes, with 8dp corners. */
    public void setBgColor(int bgColorRes, int strokeColorRes) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        // 8dp in pixels, for example 24px at density 3.
        bg.setCornerRadius(8 * density);
        // Both colours are resolved through the skin resources once, when this is called.
        bg.setColor(SkinCompatResources.getColor(getContext(), bgColorRes));
        // The border is the density cut down to whole pixels, but never thinner than 1px: density
        // 2.75 gives 2px, and density 0.75 gives 1px.
        bg.setStroke(Math.max(1, (int) density), SkinCompatResources.getColor(getContext(), strokeColorRes));
        setBackground(bg);
    }
}
