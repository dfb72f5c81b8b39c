package com.melritec.common.base;

import androidx.databinding.ViewDataBinding;

/**
 * A data-bound page that does its first load in onVisibleFirst(), when it is first shown.
 */
public abstract class BaseBindingFragment<B extends ViewDataBinding> extends MBaseFragment<B> {

    protected void onVisibleFirst() {
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible, boolean isFirstVisible) {
        if (isFirstVisible) {
            onVisibleFirst();
        }
    }
}
