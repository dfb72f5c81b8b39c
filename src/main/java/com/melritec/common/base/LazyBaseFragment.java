package com.melritec.common.base;

import com.melritec.common.mvp.BasePresenter;

/**
 * A page inside tabs or a pager: onFragmentVisibleChange(visible) runs when the page becomes shown
 * (resumed and not hidden) or stops being shown, and isFragmentVisible tells which it is.
 */
public abstract class LazyBaseFragment<P extends BasePresenter> extends FBaseFragment<P> {

    protected boolean isFragmentVisible;

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    private void updateVisible(boolean visible) {
        if (visible != isFragmentVisible) {
            isFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible(!isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible(!hidden && isResumed());
    }
}
