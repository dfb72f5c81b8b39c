/*
 * Holds the industry stock fragment's views as final fields: a container, two
 * FinancialTimeChoseView views, a text view, a tip view and an Epoxy list named content. Each is
 * found by id under the root in the constructor, and bind is the one factory.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockIndustryTipView;
import com.melritec.market.mvp.ui.widget.market.FinancialTimeChoseView;

/**
 * Binding for fragment_industry_stock.xml (IndustryStockFragment).
 */
public class FragmentIndustryStockBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    /**
     * tab and sortTab share the FinancialTimeChoseView type and differ only by id, so each id must
     * point at the intended instance.
     */
    @NonNull
    public final FinancialTimeChoseView tab;
    @NonNull
    public final FinancialTimeChoseView sortTab;
    @NonNull
    public final TextView choseTab;
    @NonNull
    public final StockIndustryTipView choseTip;
    @NonNull
    public final EpoxyRecyclerView content;

    /**
     * Each lookup is cast to its field's type, so choseTab must be a TextView and choseTip a
     * StockIndustryTipView in the layout.
     */
    protected FragmentIndustryStockBinding(@NonNull View root) {
        super(root);
        container = root.findViewById(R.id.container);
        tab = root.findViewById(R.id.tab);
        sortTab = root.findViewById(R.id.sort_tab);
        choseTab = root.findViewById(R.id.chose_tab);
        choseTip = root.findViewById(R.id.chose_tip);
        content = root.findViewById(R.id.content);
    }

    @NonNull
    public static FragmentIndustryStockBinding bind(@NonNull View root) {
        return new FragmentIndustryStockBinding(root);
    }
}
