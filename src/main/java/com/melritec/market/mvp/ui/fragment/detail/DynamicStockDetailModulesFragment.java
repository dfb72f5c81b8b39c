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

import app.stockdetail.IStockDetailView;

/**
 * A tab of the stock detail page that stacks modules in a StockDetailModuleContainerNew (the quote and overview tabs).
 * Each module is made with the page as its context (IStockDetailView) and takes the stock's data as a watcher of the
 * page once it is on screen; the container hands the tab's lifecycle, pushes, scrolls and refreshes on to them.
 */
public abstract class DynamicStockDetailModulesFragment extends DynamicStockDetailBaseFragment {

    protected StockDetailModuleContainerNew moduleContainer;

    /** Attaches the tab's modules, in the order they show. */
    protected abstract void attachModules(StockDetailModuleContainerNew container);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        moduleContainer = new StockDetailModuleContainerNew(requireContext());
        moduleContainer.setOrientation(LinearLayout.VERTICAL);
        attachModules(moduleContainer);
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

    /** Has each module load the page's stock (for a tab whose modules load on their own, not from the page's data). */
    protected void loadModules() {
        if (moduleContainer == null || !(getActivity() instanceof IStockDetailView)) {
            return;
        }
        String counterId = ((IStockDetailView) getActivity()).getCounterId();
        for (StockDetailBase module : moduleContainer.getDetailModuleViews()) {
            module.loadData(counterId);
        }
    }
}
