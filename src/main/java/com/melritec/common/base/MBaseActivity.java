package com.melritec.common.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.mvp.BasePresenter;

/**
 * A data-bound screen: the layout of getLayoutId() becomes mBinding, then initDataBinding(),
 * initViews() and initObserver() run.
 */
public abstract class MBaseActivity<B extends ViewDataBinding> extends FBaseActivity<BasePresenter<?>> {

    protected B mBinding;

    protected void initDataBinding() {
    }

    @Override
    protected void initContentView() {
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        mBinding.setLifecycleOwner(this);
        setFitsSystemWindows();
        initDataBinding();
    }

}
