package com.melritec.market.mvp.ui.fragment.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;
import com.melritec.market.mvp.ui.widget.stockDetail.base.StockDetailBase;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.StockDetailOrderBookView;

/**
 * The quote tab of the stock detail page (tab key "quote"): its modules (the order book with the depth book, the fund
 * flow / short selling / broker module) in a
 * StockDetailModuleContainerNew. Each module is made with the page as its context (IStockDetailView) and takes the
 * stock's data as a watcher of the page once it is on screen.
 */
public class DynamicStockDetailQuoteFragment extends DynamicStockDetailBaseFragment {

    private StockDetailModuleContainerNew moduleContainer;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moduleContainer = new StockDetailModuleContainerNew(requireContext());
        moduleContainer.setOrientation(LinearLayout.VERTICAL);
        moduleContainer.attachView(new StockDetailOrderBookView(requireContext(), null));
        moduleContainer.attachView(new StockDetailFlowView(requireContext(), null));
        for (StockDetailBase module : moduleContainer.getDetailModuleViews()) {
            module.setLifecycleOwner(getViewLifecycleOwner());
        }
        ((ViewGroup) scrollView.getChildAt(0)).addView(moduleContainer);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> moduleContainer.onScroll());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (moduleContainer != null) {
            moduleContainer.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (moduleContainer != null) {
            moduleContainer.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (moduleContainer != null) {
            moduleContainer.bindWs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (moduleContainer != null) {
            moduleContainer.unbindWs();
        }
    }

    @Override
    public void onDestroyView() {
        if (moduleContainer != null) {
            moduleContainer.onViewDestroy();
            moduleContainer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refreshData() {
        if (moduleContainer != null) {
            moduleContainer.onRefresh();
        }
    }

    /** The app went to the background (the page's lifecycle listener): the modules stop their pushes. */
    public void onAppBackground() {
        if (moduleContainer != null) {
            moduleContainer.unbindWs();
        }
    }
}
