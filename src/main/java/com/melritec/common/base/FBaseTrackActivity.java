package com.melritec.common.base;

import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.tracker.LbTrackerManager;

/**
 * A screen whose views are reported: each time it shows, its page id and control value.
 */
public abstract class FBaseTrackActivity<P extends BasePresenter> extends FBaseActivity<P> {

    @Override
    protected void onResume() {
        super.onResume();
        LbTrackerManager.track(getPageId(), 0, getControlValue());
    }

    /** Reports the page's back button. */
    public void onBackClickTrack() {
        LbTrackerManager.trackClick(getPageId(), 0, "back");
    }

    /** The page on top started being dragged away (swipe back); pages that react override it. */
    public void onTopActivityDragStart() {
    }
}
