/*
 * Fragment base for drawer pages that holds off calling loadData() until the fragment first
 * becomes visible, then runs it once unless a subclass clears hasLoaded.
 */
package com.melritec.android.libui.drawer;

import com.melritec.common.base.FBaseFragment;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.listener.LazyLoadable;

public abstract class BaseDrawerFragment extends FBaseFragment<BasePresenter<?>> implements LazyLoadable{
    protected boolean hasLoaded = false;

    @Override
    public void setupComponent() {

    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The visibility flag and getUserVisibleHint() must both be true before loading starts.
        if (isVisible && !hasLoaded && getUserVisibleHint()) {
            hasLoaded = true;
            loadData();
        }
    }

    @Override
    public void onLazyLoad() {

    }

    protected abstract void loadData();

}
