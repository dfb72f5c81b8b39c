package com.melritec.common.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.mvp.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.BusEvent;

/**
 * A data-bound screen: the layout of getLayoutId() becomes mBinding, then initDataBinding(),
 * initViews() and initObserver() run.
 */
public abstract class MBaseActivity<B extends ViewDataBinding> extends FBaseActivity<BasePresenter<?>> {

    protected B mBinding;

    protected void initDataBinding() {
    }

    /** What a page registered with EventBus (@BindEventBus) gets of a BusEvent. */
    public void receiveEvent(BusEvent<?> event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent<?> event) {
        receiveEvent(event);
    }

    @Override
    protected void initContentView() {
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        mBinding.setLifecycleOwner(this);
        setFitsSystemWindows();
        initDataBinding();
    }

}
