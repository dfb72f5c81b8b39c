/*
 * Base for trade-screen views that work through a DealStockInterface and act as its DealWatcher.
 * setDealStockInterface stores the interface and takes its lifecycle owner, then calls initViews.
 * It hooks view-model observers only when the view model is ready and the owner is non-null, and
 * finally registers the view as a watcher. Attaching and detaching register and unregister the
 * view again. The accessors return an empty id, null or false while no interface is set.
 */
package com.melritec.mdtrade.widget.normal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;

import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;

import deal.DealStockInterface;
import deal.DealWatcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Describe: 交易界面内ViewGroup基类。包含DealStockInterface接口实例
 */
public abstract class DealStockBaseView extends DebounceBaseView implements DealWatcher {

    protected DealStockInterface iDealStockInterface;
    /**
     * Separate watcher that subclasses use to report events, such as the quantity view's
     * trackEvent calls.
     */
    protected DealWatcher mWatcher;
    @Nullable
    protected LifecycleOwner lifecycleOwner;

    public DealStockBaseView(Context context) {
        this(context, null);
    }

    public DealStockBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DealStockBaseView(Context context, AttributeSet attrs, int index) {
        super(context, attrs, index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a reattach, because detaching removes the watcher.
        if (iDealStockInterface != null) {
            iDealStockInterface.addWatcher(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iDealStockInterface != null) {
            iDealStockInterface.removeWatcher(this);
        }
    }

    protected abstract void initViews();

    /**
     * Hook for subclasses; it is called only from setDealStockInterface, and only once the view
     * model is ready.
     */
    protected void initViewModelObserver(StockDealViewModel stockDealViewModel, @Nonnull LifecycleOwner lifecycleOwner) {
        //do nothing
    }

    public void setDealStockInterface(DealStockInterface iDealStockInterface) {
        // A null argument is ignored, so any interface set earlier stays in place.
        if (iDealStockInterface == null) {
            return;
        }
        this.iDealStockInterface = iDealStockInterface;
        lifecycleOwner = iDealStockInterface.getLifecycleOwner();
        initViews();
        if (iDealStockInterface.isViewModelReady() && lifecycleOwner != null) {
            initViewModelObserver(iDealStockInterface.getDealViewModel(), lifecycleOwner);
        }
        iDealStockInterface.addWatcher(this);
    }

    public void setWatcher(DealWatcher watcher) {
        this.mWatcher = watcher;
    }

    public String getCounterId() {
        if (iDealStockInterface == null) {
            return "";
        }
        return iDealStockInterface.getCounterId();
    }

    public LifecycleOwner getBaseViewLifecycleOwner() {
        return lifecycleOwner;
    }

    @Nullable
    public DealInfoBean getDealInfoBean() {
        if (iDealStockInterface == null) {
            return null;
        }
        return iDealStockInterface.getDealInfo();
    }

    @Nullable
    public StockDealViewModel getStockDealViewModel() {
        if (iDealStockInterface == null) {
            return null;
        }

        return iDealStockInterface.getDealViewModel();
    }

    public boolean isInputAmount() {
        if (getStockDealViewModel() == null) {
            return false;
        }
        // Only an explicit TRUE counts; a null LiveData value reads as false.
        return Boolean.TRUE.equals(getStockDealViewModel().getInputAmountLiveData().getValue());
    }
}
