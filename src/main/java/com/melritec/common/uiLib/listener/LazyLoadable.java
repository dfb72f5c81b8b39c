package com.melritec.common.uiLib.listener;

/**
 * A page that loads when first shown, and is told when its tab is picked again.
 */
public interface LazyLoadable {
    void onLazyLoad();

    /** The tab of a page already shown was picked again. */
    default void onReselected() {
    }
}
