package com.melritec.market.mvp.ui.fragment.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailIPOTimelineRvView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailMartBaseInfoView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;

/**
 * The "ipo" tab of the stock detail page: the offering's timeline (its stages, tags and the account's subscription) and
 * the new listing's card (its offering, industry and profile), loaded when the tab is made and again on the page's refresh.
 */
public class DynamicStockDetailIPOFragment extends DynamicStockDetailModulesFragment {

    @Override
    protected void attachModules(StockDetailModuleContainerNew container) {
        container.attachView(new StockDetailIPOTimelineRvView(requireContext()));
        container.attachView(new StockDetailMartBaseInfoView(requireContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadModules();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        loadModules();
    }
}
