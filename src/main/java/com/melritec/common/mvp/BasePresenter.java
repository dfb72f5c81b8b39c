package com.melritec.common.mvp;

import androidx.lifecycle.LifecycleOwner;

/**
 * A screen's presenter: FBaseActivity attaches its view and lifecycle after setupComponent() and
 * detaches them when the screen is destroyed.
 */
public class BasePresenter<V> {

    protected V mView;
    private LifecycleOwner lifecycleOwner;

    public void attachView(V view, LifecycleOwner owner) {
        this.mView = view;
        this.lifecycleOwner = owner;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public void onDestroy() {
        mView = null;
        lifecycleOwner = null;
    }
}
