package com.melritec.android.libui.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a guide: the view it highlights, how the highlight and the dim mask look, the bubbles
 * shown beside it and who hears it open and close. createGuide() makes the guide to show.
 */
public class GuideBuilder {

    /** Told when the guide is put on screen and when it is taken off. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /** The mask's opacity, 0-255. */
    int alpha = 150;
    int highlightStyle = Guide.HIGHLIGHT_RECT;
    boolean outsideTouchable;
    int highlightCorner;
    int highlightBorderWidth;
    int highlightPadding;
    final List<GuideComponent> components = new ArrayList<>();
    OnVisibilityChangedListener visibilityChangedListener;

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighlightStyle(int highlightStyle) {
        this.highlightStyle = highlightStyle;
        return this;
    }

    /** True: a touch on the mask outside the bubbles closes the guide; false: the mask only swallows it. */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setHighlightCorner(int highlightCorner) {
        this.highlightCorner = highlightCorner;
        return this;
    }

    public GuideBuilder setHighlightBorderWidth(int highlightBorderWidth) {
        this.highlightBorderWidth = highlightBorderWidth;
        return this;
    }

    public GuideBuilder setHighlightPadding(int highlightPadding) {
        this.highlightPadding = highlightPadding;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityChangedListener = listener;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
