package com.melritec.market.mvp.ui.fragment.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailLBScoreView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailLBStyleView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentInformationView;

/**
 * The "finance" tab of the stock detail page: the card of the stock's latest report, its rating card and its style card, loaded when the tab is made and
 * again on the page's refresh.
 */
public class DynamicStockDetailFinanceFragment extends DynamicStockDetailModulesFragment {

    @Override
    protected void attachModules(StockDetailModuleContainerNew container) {
        container.attachView(new StockDetailRecentInformationView(requireContext(), null));
        container.attachView(new StockDetailLBScoreView(requireContext(), null));
        container.attachView(new StockDetailLBStyleView(requireContext(), null));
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
