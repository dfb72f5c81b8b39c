/*
 * Data-binding fragment base for drawer pages that calls loadData() on the first onResume only,
 * until a subclass clears hasLoadedData; onLazyLoad does nothing.
 */
package com.melritec.android.libui.drawer;

import androidx.databinding.ViewDataBinding;

import com.melritec.common.base.MBaseFragment;
import com.melritec.common.uiLib.listener.LazyLoadable;

public abstract class MBaseDrawerFragment<T extends ViewDataBinding> extends MBaseFragment<T> implements LazyLoadable {

    protected boolean hasLoadedData = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoadedData) {
            hasLoadedData = true;
            loadData();
        }
    }

    protected abstract void loadData();

    @Override
    public void onLazyLoad() {

    }
}
