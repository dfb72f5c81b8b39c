package com.melritec.market.mvp.ui.fragment.detail;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melritec.market.mvp.ui.widget.stockDetail.StockDerailHoldFundView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailCompanyInvestRelationView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailGradeNewView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOperatingStatementView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentlyLive;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailRecentlyLiving;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailScoreInfo2View;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailSharelistView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailStandInfo;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailStockHolderView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailTopHoldingView;

/**
 * The "overview" tab of the stock detail page (the live on air, the stock's market value and its industry's introduction, the members' calls on it, recent lives, the latest operating statement, the largest shareholders, the institutional view, the company's investment portfolio, the funds holding the stock, a fund's largest holdings): its modules load the stock's data when the tab is made and again on
 * the page's refresh (loadModules); the live on air plays while the tab is the page's current one.
 */
public class DynamicStockDetailOverviewFragment extends DynamicStockDetailModulesFragment {

    private StockDetailRecentlyLiving livingView;

    @Override
    protected void attachModules(StockDetailModuleContainerNew container) {
        livingView = new StockDetailRecentlyLiving(requireContext());
        container.attachView(livingView);
        container.attachView(new StockDetailScoreInfo2View(requireContext(), null));
        // the members' calls on the stock (shown from ten calls on); initView sets its avatars up and loads it
        StockDetailStandInfo standInfo = new StockDetailStandInfo(requireContext(), null);
        container.attachView(standInfo);
        standInfo.initView();
        container.attachView(new StockDetailRecentlyLive(requireContext()));
        container.attachView(new StockDetailOperatingStatementView(requireContext(), null));
        container.attachView(new StockDetailStockHolderView(requireContext(), null));
        // the analysts' ratings over the shareholders (its share link names this tab, "overview")
        container.attachView(new StockDetailGradeNewView(requireContext(), null));
        container.attachView(new StockDetailCompanyInvestRelationView(requireContext(), null));
        container.attachView(new StockDetailSharelistView(requireContext(), null));
        container.attachView(new StockDerailHoldFundView(requireContext(), null));
        container.attachView(new StockDetailTopHoldingView(requireContext(), null));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadModules();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (livingView != null) {
            livingView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (livingView != null) {
            livingView.stop();
        }
    }

    @Override
    public void onDestroyView() {
        livingView = null;
        super.onDestroyView();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        loadModules();
    }
}
