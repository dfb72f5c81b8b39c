package com.melritec.market.mvp.ui.utils.stockshare;

import android.view.View;

import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2;
import com.melritec.market.mvp.ui.fragment.detail.DynamicStockDetailBaseFragment;
import com.melritec.market.mvvm.utils.MarketUtils;

import java.util.Map;

import app.stockdetail.IBaseSecurityInfo;
import app.stockdetail.IStockDetailView;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import share.ShareData;

/**
 * Shares the detail page of one counter as a card: the tab on screen (share button) or one module
 * (a module's share icon), drawn above the share panel with the stock's share data.
 */
public class StockShareHelper {
    private final FBaseActivity activity;
    private final String counterId;
    private final IBaseSecurityInfo securityInfo;
    private final IStockDetailView stockDetailView;

    public StockShareHelper(FBaseActivity activity, String counterId, IBaseSecurityInfo securityInfo, IStockDetailView stockDetailView) {
        this.activity = activity;
        this.counterId = counterId;
        this.securityInfo = securityInfo;
        this.stockDetailView = stockDetailView;
    }

    /** A helper with no detail page behind it (the live room keeps one). */
    public StockShareHelper() {
        this(null, null, null, null);
    }

    /** Shares the page's current tab (fragmentMap: the tabs by key); lan and type: the card's language and layout. */
    public void shareCard(StockDetail stockDetail, OptionDetailResponseOuterClass.OptionDetailResponse option,
                          Map<String, DynamicStockDetailBaseFragment> fragmentMap, int lan, int type) {
        DynamicStockDetailBaseFragment tab = fragmentMap.get(stockDetailView.getCurrentTab());
        if (tab != null && tab.getView() != null) {
            share(tab.getView(), stockDetail);
        }
    }

    /** Shares one module of the page. */
    public void shareModule(View module) {
        share(module, stockDetailView.getStockDetail());
    }

    private void share(View view, StockDetail stockDetail) {
        ShareData data = MarketUtils.INSTANCE.buildStockShareData(stockDetail);
        if (data.counter_id == null) {
            data.counter_id = counterId;
            data.stockName = securityInfo.getStockName();
        }
        new OverviewShareDialog2(view, stockDetail, null, data, false).show(activity.getSupportFragmentManager());
    }
}
