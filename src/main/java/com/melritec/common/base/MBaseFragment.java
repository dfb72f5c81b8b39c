package com.melritec.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.mvp.BasePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.BusEvent;

/**
 * A data-bound page: the layout of getLayoutId() becomes mBinding (owned by the view's lifecycle),
 * then initDataBinding(), initViews() and initObserver() run.
 */
public abstract class MBaseFragment<B extends ViewDataBinding> extends FBaseFragment<BasePresenter<?>> {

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

    @Nullable
    @Override
    protected View initContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable android.os.Bundle savedInstanceState) {
        if (mBinding != null) {
            mBinding.setLifecycleOwner(getViewLifecycleOwner());
        }
        initDataBinding();
        super.onViewCreated(view, savedInstanceState);
    }
}
