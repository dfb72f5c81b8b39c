/*
 * A skinnable flexbox layout that builds a CardLayoutHelper for itself at construction, passing on
 * the same attrs and defStyleAttr, and exposes it through a getter.
 */
package com.melritec.android.libui.widget;

import android.content.Context;
import android.util.AttributeSet;

import global.longbridge.libpierui.card.CardLayoutHelper;

import skin.support.widget.SkinFlexboxLayout;

public class SkinCardFlexLayout extends SkinFlexboxLayout {
    /**
     * Set in the three-argument constructor, which the other two call, so it is non-null once any
     * constructor returns.
     */
    private CardLayoutHelper cardLayoutHelper;

    public CardLayoutHelper getCardLayoutHelper() {
        return cardLayoutHelper;
    }

    public SkinCardFlexLayout(Context context) {
        this(context, null);
    }

    public SkinCardFlexLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCardFlexLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cardLayoutHelper = new CardLayoutHelper(context, attrs, defStyleAttr, this);
    }
}
