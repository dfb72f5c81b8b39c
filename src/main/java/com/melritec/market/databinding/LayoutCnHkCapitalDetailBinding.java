/*
 * Binds a detail panel with a title, a data-time label, and two parallel groups, one under sh ids
 * and one under sz ids. Each group holds a title plus net buy, net flow and remaining amount
 * values. inflate creates the panel and delegates to bind; the caller fills the texts after
 * binding.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for layout_cn_hk_capital_detail.xml.
 */
public class LayoutCnHkCapitalDetailBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvDetailTitle;
    @NonNull
    public final TextView tvDataTime;
    @NonNull
    public final TextView tvShTitle;
    @NonNull
    public final TextView tvNetBuyShValue;
    @NonNull
    public final TextView tvNetFlowShValue;
    @NonNull
    public final TextView tvRemainAmoutShValue;
    @NonNull
    public final TextView tvSzTitle;
    @NonNull
    public final TextView tvNetBuySzValue;
    @NonNull
    public final TextView tvNetFlowSzValue;
    @NonNull
    public final TextView tvRemainAmoutSzValue;

    /**
     * Both groups are looked up in the same order (title, then net buy, net flow and remaining
     * amount), so code that fills them can treat them as matching sets of four labels.
     */
    protected LayoutCnHkCapitalDetailBinding(@NonNull View root) {
        super(root);
        tvDetailTitle = root.findViewById(R.id.tv_detail_title);
        tvDataTime = root.findViewById(R.id.tv_data_time);
        tvShTitle = root.findViewById(R.id.tv_sh_title);
        tvNetBuyShValue = root.findViewById(R.id.tv_net_buy_sh_value);
        tvNetFlowShValue = root.findViewById(R.id.tv_net_flow_sh_value);
        tvRemainAmoutShValue = root.findViewById(R.id.tv_remain_amout_sh_value);
        tvSzTitle = root.findViewById(R.id.tv_sz_title);
        tvNetBuySzValue = root.findViewById(R.id.tv_net_buy_sz_value);
        tvNetFlowSzValue = root.findViewById(R.id.tv_net_flow_sz_value);
        tvRemainAmoutSzValue = root.findViewById(R.id.tv_remain_amout_sz_value);
    }

    @NonNull
    public static LayoutCnHkCapitalDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params during inflation. Adding to it is a separate step, taken
        // only when attachToParent is true and parent is not null.
        View root = inflater.inflate(R.layout.layout_cn_hk_capital_detail, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCnHkCapitalDetailBinding bind(@NonNull View root) {
        return new LayoutCnHkCapitalDetailBinding(root);
    }
}
