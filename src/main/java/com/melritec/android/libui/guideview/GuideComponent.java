package com.melritec.android.libui.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One bubble a guide shows beside the view it highlights: its view, where it lines up along the
 * target (16 start, 32 end, 48 centre) and how its own button closes the guide.
 */
public abstract class GuideComponent {

    /** Closes the guide the component is shown in. */
    public interface DismissCallback {
        void onDismiss();
    }

    /** Set by the guide's owner; null until then. */
    protected DismissCallback dismissCallback;

    public abstract View getView(LayoutInflater inflater);

    public abstract int getFitPosition();

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /** Where the bubble stands beside the target: 1 left, 2 above, 3 right, 4 below (Guide.ANCHOR_*). */
    private int anchor = 4;
    /** Pixels the bubble is moved along the side it stands on (right for above/below, down for left/right). */
    private int arrowOffset;
    /** The bubble's look, which also picks the highlight's shape (Guide.HIGHLIGHT_*). */
    private int style;

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getAnchor() {
        return anchor;
    }

    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public int getArrowOffset() {
        return arrowOffset;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** The highlight shape that goes with the style set. */
    public int getHighlightStyle() {
        return style;
    }
}
