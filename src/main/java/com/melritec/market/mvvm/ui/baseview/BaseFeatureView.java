package com.melritec.market.mvvm.ui.baseview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A card of the market pages: it reads its market from its arguments, loads its own data and is
 * bound and unbound with the page that shows it.
 */
public abstract class BaseFeatureView extends LinearLayout {
    private Bundle arguments;

    public BaseFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /** The card's name in tracking. */
    public abstract String getModuleName();

    /** Whether the card's clicks and shows are tracked. */
    public abstract boolean needTrackData();

    public abstract void loadData();

    /** Adds the card's child views. */
    public void createView() {
    }

    public void bind() {
    }

    /** Stops what loadData started. */
    public void unBind() {
    }

    /** The page showing the card came on screen. */
    public void notifyShowed() {
    }
}
