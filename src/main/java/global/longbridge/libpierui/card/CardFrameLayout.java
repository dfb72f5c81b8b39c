/*
 * Gives a skinnable FrameLayout one CardLayoutHelper for its whole lifetime; callers round corners
 * or set shadows through getCardLayoutHelper.
 */
package global.longbridge.libpierui.card;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatFrameLayout;

/**
 * A skinnable FrameLayout whose corners a CardLayoutHelper rounds.
 */
public class CardFrameLayout extends SkinCompatFrameLayout {

    private final CardLayoutHelper cardLayoutHelper;

    public CardFrameLayout(Context context) {
        this(context, null);
    }

    public CardFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created after the superclass constructor, so the helper's owner is already a fully
        // constructed view.
        cardLayoutHelper = new CardLayoutHelper(context, attrs, defStyleAttr, this);
    }

    public CardLayoutHelper getCardLayoutHelper() {
        return cardLayoutHelper;
    }
}
