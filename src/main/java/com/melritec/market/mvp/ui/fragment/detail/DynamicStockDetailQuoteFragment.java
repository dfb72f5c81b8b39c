package com.melritec.market.mvp.ui.fragment.detail;

import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOrderListView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.StockDetailOrderBookView;

/**
 * The quote tab of the stock detail page (tab key "quote"): its modules (the order book with the depth book, the
 * account's orders of the stock: grid orders, plans and today's orders, the fund flow / short selling / broker module).
 */
public class DynamicStockDetailQuoteFragment extends DynamicStockDetailModulesFragment {

    @Override
    protected void attachModules(StockDetailModuleContainerNew container) {
        container.attachView(new StockDetailOrderBookView(requireContext(), null));
        container.attachView(new StockDetailOrderListView(requireContext()));
        container.attachView(new StockDetailFlowView(requireContext(), null));
    }

    /** The app went to the background (the page's lifecycle listener): the modules stop their pushes. */
    public void onAppBackground() {
        if (moduleContainer != null) {
            moduleContainer.unbindWs();
        }
    }
}
