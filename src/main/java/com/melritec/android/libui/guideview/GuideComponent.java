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
}
