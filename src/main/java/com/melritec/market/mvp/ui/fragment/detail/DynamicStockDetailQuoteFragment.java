package com.melritec.market.mvp.ui.fragment.detail;

import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAHView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailAdrView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailBannerView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailLbMinuteKlineViewOpenGL;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailModuleContainerNew;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOrderListView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailStockHoldView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailTopNewsQuote;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailUsStockBeforeAfterView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailUsStockOvernightView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.StockDetailFlowView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.OptionDetailOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.StockDetailOrderBookView;
import com.melritec.market.mvp.ui.widget.stockDetail.param.StockDetailParamsNew;

import app.stockdetail.IStockDetailView;

/**
 * The quote tab of the stock detail page (tab key "quote"): its modules (the news pinned on top; the intraday/K-line chart; the parameter grid: the day's prices,
 * volume, valuation; the page's banner; a US stock's pre/after-hours and overnight cards, each shown in its session; the A/H card of a
 * stock listed as A and H
 * shares; the ADR card of an HK share or US ADR that forms a pair; the order book with the depth book, or an
 * option's best bid and ask; the member's holding of the stock; the account's orders of the stock: grid orders, plans and today's orders; the fund flow /
 * short selling / broker module).
 */
public class DynamicStockDetailQuoteFragment extends DynamicStockDetailModulesFragment {

    @Override
    protected void attachModules(StockDetailModuleContainerNew container) {
        String counterId = ((IStockDetailView) requireActivity()).getCounterId();
        StockDetailTopNewsQuote topNews = new StockDetailTopNewsQuote(requireContext(), null);
        container.attachView(topNews);
        topNews.setData(0, null);
        container.attachView(new StockDetailLbMinuteKlineViewOpenGL(requireContext(), null));
        container.attachView(new StockDetailParamsNew(requireContext(), null));
        // the page's banner slot: the server's banner for the stock, its market or template
        StockDetailBannerView banner = new StockDetailBannerView(requireContext(), null);
        container.attachView(banner);
        banner.loadData(counterId);
        container.attachView(new StockDetailUsStockBeforeAfterView(requireContext(), null));
        container.attachView(new StockDetailUsStockOvernightView(requireContext(), null));
        container.attachView(new StockDetailAHView(requireContext()));
        container.attachView(new StockDetailAdrView(requireContext()));
        if (QuoteUtils.isOption(counterId)) {
            // an option's book: its best bid and ask, from the option's detail the page already holds
            OptionDetailOrderBookView optionBook = new OptionDetailOrderBookView(requireContext(), null);
            container.attachView(optionBook);
            optionBook.loadData(counterId);
        } else {
            container.attachView(new StockDetailOrderBookView(requireContext(), null));
        }
        StockDetailStockHoldView hold = new StockDetailStockHoldView(requireContext());
        container.attachView(hold);
        hold.loadData(counterId);
        container.attachView(new StockDetailOrderListView(requireContext()));
        container.attachView(new StockDetailFlowView(requireContext(), null));
    }

    /** The chart shows a past day's timeline: the tab stops scrolling under the finger that holds it. */
    public void onHistoryTimelineShow() {
        if (scrollView != null) {
            scrollView.stopNestedScroll();
        }
    }

    /** The app went to the background (the page's lifecycle listener): the modules stop their pushes. */
    public void onAppBackground() {
        if (moduleContainer != null) {
            moduleContainer.unbindWs();
        }
    }
}
