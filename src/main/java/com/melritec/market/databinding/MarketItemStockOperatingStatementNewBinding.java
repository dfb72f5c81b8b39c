/*
 * Binds a StockOperatingStatementBean to an item that, besides the title and content, has a
 * header, a tag view, a currency text, a financial view and a keyword list. setItem fills only the
 * title and content from the bean. Every other field is exposed for the caller to fill, and
 * getItem returns the last bean set.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melritec.android.libui.textview.CollapsibleTextView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.StockOperatingStatementFinancialView;
import com.melritec.market.mvvm.entity.StockOperatingStatementBean;

/**
 * Binding for market_item_stock_operating_statement_new.xml; its variable item fills the title and
 * the text.
 */
public class MarketItemStockOperatingStatementNewBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout headerView;
    @NonNull
    public final View viewTag;
    @NonNull
    public final CollapsibleTextView tvContent;
    @NonNull
    public final TextView tvCurrency;
    @NonNull
    public final StockOperatingStatementFinancialView financialView;
    @NonNull
    public final LinearLayout llKeywords;
    @NonNull
    public final RecyclerView rvKeywords;
    /**
     * Private, so the title follows the bound item and changes only through setItem.
     */
    @NonNull
    private final TextView tvTitle;
    @Nullable
    private StockOperatingStatementBean item;

    /**
     * All eight views come from root's subtree. Unlike the other statement item binding, root is
     * neither cast nor kept as a field.
     */
    protected MarketItemStockOperatingStatementNewBinding(@NonNull View root) {
        super(root);
        headerView = root.findViewById(R.id.header_view);
        viewTag = root.findViewById(R.id.view_tag);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        tvCurrency = root.findViewById(R.id.tv_currency);
        financialView = root.findViewById(R.id.financial_view);
        llKeywords = root.findViewById(R.id.ll_keywords);
        rvKeywords = root.findViewById(R.id.rv_keywords);
    }

    @Nullable
    public StockOperatingStatementBean getItem() {
        return item;
    }

    /**
     * Sets both texts together, and a null item passes null to each. The currency, financial view
     * and keywords are untouched, so a reused item keeps its earlier values there unless the
     * caller resets them.
     */
    public void setItem(@Nullable StockOperatingStatementBean item) {
        this.item = item;
        tvTitle.setText(item == null ? null : item.getTitle());
        tvContent.setText(item == null ? null : item.getTxt());
    }

    @NonNull
    public static MarketItemStockOperatingStatementNewBinding bind(@NonNull View root) {
        return new MarketItemStockOperatingStatementNewBinding(root);
    }
}
