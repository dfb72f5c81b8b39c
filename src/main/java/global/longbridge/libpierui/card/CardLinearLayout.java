/*
 * Gives a skinnable LinearLayout one CardLayoutHelper for its whole lifetime; callers round
 * corners or set shadows through getCardLayoutHelper.
 */
package global.longbridge.libpierui.card;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatLinearLayout;

/**
 * A skinnable LinearLayout whose corners a CardLayoutHelper rounds.
 */
public class CardLinearLayout extends SkinCompatLinearLayout {

    private final CardLayoutHelper cardLayoutHelper;

    public CardLinearLayout(Context context) {
        this(context, null);
    }

    public CardLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after the superclass constructor, so the helper's owner is already a fully
        // constructed view.
        cardLayoutHelper = new CardLayoutHelper(context, attrs, defStyleAttr, this);
    }

    public CardLayoutHelper getCardLayoutHelper() {
        return cardLayoutHelper;
    }
}
