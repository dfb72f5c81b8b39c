/*
 * Finds ten views of the inflated stock detail layout by id in its constructor and keeps them in
 * final fields; bind is a thin public wrapper over that constructor. The fields cover the title
 * bar with its back, placeholder, condition and share views, and the stock info block with market,
 * name, last done and change texts.
 */
package com.melritec.libcomment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.melritec.libcomment.R;

/** Binding for act_topic_stock_detail.xml. */
public class ActTopicStockDetailBinding extends ViewDataBinding {
    @NonNull public final LinearLayout titleBar;
    @NonNull public final ImageView titleBarBack;
    /**
     * Typed as plain View, so any view class may sit under this id, and callers get only View
     * methods on it.
     */
    @NonNull public final View titleBarPlaceholder;
    @NonNull public final LinearLayout stockInfoLayout;
    @NonNull public final TextView tvMarket;
    @NonNull public final TextView tvStockName;
    @NonNull public final TextView tvLastDone;
    @NonNull public final TextView tvChange;
    @NonNull public final TextView titleBarCondition;
    @NonNull public final ImageView titleBarShare;

    protected ActTopicStockDetailBinding(@NonNull View root) {
        // Every typed field casts its lookup, so a view of another class under one of these ids
        // throws ClassCastException; an absent id leaves that field null despite its mark.
        super(root);
        titleBar = root.findViewById(R.id.title_bar);
        titleBarBack = root.findViewById(R.id.title_bar_back);
        titleBarPlaceholder = root.findViewById(R.id.title_bar_placeholder);
        stockInfoLayout = root.findViewById(R.id.stock_info_layout);
        tvMarket = root.findViewById(R.id.tv_market);
        tvStockName = root.findViewById(R.id.tv_stock_name);
        tvLastDone = root.findViewById(R.id.tv_last_done);
        tvChange = root.findViewById(R.id.tv_change);
        titleBarCondition = root.findViewById(R.id.title_bar_condition);
        titleBarShare = root.findViewById(R.id.title_bar_share);
    }

    @NonNull
    public static ActTopicStockDetailBinding bind(@NonNull View root) {
        return new ActTopicStockDetailBinding(root);
    }
}
