/*
 * Binds a base-info block: a market value view, a flag view, a help link, a top news view and a
 * one-word view. Besides these lookups it carries one flag, showTopNews. Its setter also shows or
 * hides the top news view, so after the setter has run the flag and that view's visibility stay in
 * step.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.android.mdmarket.export.view.StockFlagView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailOneWordView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockDetailTopNewsView;
import com.melritec.market.mvp.ui.widget.stockDetail.StockMarketValueView;

/**
 * Binding for market_view_detail_no_quote_base_info_new.xml: setShowTopNews shows the pinned news.
 */
public class MarketViewDetailNoQuoteBaseInfoNewBinding extends ViewDataBinding {
    @NonNull public final StockMarketValueView marketValueView;
    @NonNull public final StockFlagView displayTwoView;
    @NonNull public final TextView tvHelpLink;
    @NonNull public final StockDetailTopNewsView topNewsView;
    @NonNull public final StockDetailOneWordView oneWordView;
    /**
     * Starts false and is not applied to topNewsView at construction, so until setShowTopNews is
     * first called the view keeps the visibility set in the layout.
     */
    private boolean showTopNews;

    protected MarketViewDetailNoQuoteBaseInfoNewBinding(@NonNull View root) {
        super(root);
        marketValueView = root.findViewById(R.id.market_value_view);
        displayTwoView = root.findViewById(R.id.display_two_view);
        tvHelpLink = root.findViewById(R.id.tv_help_link);
        topNewsView = root.findViewById(R.id.top_news_view);
        oneWordView = root.findViewById(R.id.one_word_view);
    }

    public boolean getShowTopNews() {
        return showTopNews;
    }

    public void setShowTopNews(boolean showTopNews) {
        this.showTopNews = showTopNews;
        // GONE rather than INVISIBLE, so hidden news also frees its space in the layout.
        topNewsView.setVisibility(showTopNews ? View.VISIBLE : View.GONE);
    }

    @NonNull
    public static MarketViewDetailNoQuoteBaseInfoNewBinding bind(@NonNull View root) {
        return new MarketViewDetailNoQuoteBaseInfoNewBinding(root);
    }
}
