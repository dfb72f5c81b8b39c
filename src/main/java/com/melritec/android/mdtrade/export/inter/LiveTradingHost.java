package com.melritec.android.mdtrade.export.inter;

import androidx.fragment.app.FragmentManager;

import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;

import java.text.DecimalFormat;

/**
 * The live trading room as its panels read it (LiveTradingBaseView.iLiveTradingInterface): the
 * room's StockDealHost getters declared in Java, so the Kotlin panels may read them as properties
 * (host.counterId) as well as call them (host.getCounterId()).
 */
public interface LiveTradingHost extends StockDealHost {
    @Override
    String getCounterId();

    @Override
    BaseQuoteDetail getStockDetail();

    @Override
    OrderStockInfo getOrderStockInfo();

    @Override
    StockDealViewModel getDealViewModel();

    @Override
    DecimalFormat getLastDoneDecimalFormat();

    @Override
    FragmentManager getLiveFragmentManager();

    @Override
    LiveTradingDataBean getLiveTradingDataBean();

    @Override
    boolean isLatency();

    @Override
    boolean isBmp();
}
