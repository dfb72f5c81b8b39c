package com.melritec.market.mvp.ui.widget.stockDetail.base;

import android.view.View;

import java.util.List;

/**
 * Hooks run around drawing a module into a share image.
 */
public interface ShareLifecycleCallbacks {

    /**
     * Called before the share image is drawn
     */
    void beforeForShare();

    /**
     * Called after the share image is drawn
     */
    void afterForShare();

    /**
     * Views to hide while the share image is drawn; may be null.
     */
    List<View> getShareHideViews();
}
