/*
 * Collects five labels of a holding row (name, code, market, ratio and report date), found by id
 * under the root passed to bind. No values are set here, so the caller writes each text after
 * binding.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for item_stock_hold_fund.xml.
 */
public class ItemStockHoldFundBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvCode;
    @NonNull
    public final TextView tvMarket;
    @NonNull
    public final TextView tvRatio;
    @NonNull
    public final TextView tvReportDate;

    /**
     * All five ids must be present in the layout, because an absent one leaves its field null.
     */
    protected ItemStockHoldFundBinding(@NonNull View root) {
        super(root);
        this.tvName = root.findViewById(R.id.tv_name);
        this.tvCode = root.findViewById(R.id.tv_code);
        this.tvMarket = root.findViewById(R.id.tv_market);
        this.tvRatio = root.findViewById(R.id.tv_ratio);
        this.tvReportDate = root.findViewById(R.id.tv_report_date);
    }

    @NonNull
    public static ItemStockHoldFundBinding bind(@NonNull View root) {
        return new ItemStockHoldFundBinding(root);
    }
}
