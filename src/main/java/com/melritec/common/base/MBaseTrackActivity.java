package com.melritec.common.base;

import androidx.databinding.ViewDataBinding;

import com.melritec.common.tracker.LbTrackerManager;

/**
 * A data-bound screen whose views are reported: each time it shows, its page id and control value.
 */
public abstract class MBaseTrackActivity<B extends ViewDataBinding> extends MBaseActivity<B> {

    @Override
    protected void onResume() {
        super.onResume();
        LbTrackerManager.track(getPageId(), 0, getControlValue());
    }
}
