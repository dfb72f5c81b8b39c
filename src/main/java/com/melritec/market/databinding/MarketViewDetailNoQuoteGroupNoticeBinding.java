/*
 * Binds a notice bar with a container, notice text and a close icon, each found by ID once in the
 * constructor. bind is the only entry point, so the caller inflates the layout.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for market_view_detail_no_quote_group_notice.xml.
 */
public class MarketViewDetailNoQuoteGroupNoticeBinding extends ViewDataBinding {
    @NonNull public final LinearLayout container;
    @NonNull public final TextView tvNotice;
    @NonNull public final ImageView closeView;

    /**
     * The text and close icon are looked up from root, not from container, so they resolve even if
     * they sit outside it.
     */
    protected MarketViewDetailNoQuoteGroupNoticeBinding(@NonNull View root) {
        super(root);
        container = root.findViewById(R.id.container);
        tvNotice = root.findViewById(R.id.tv_notice);
        closeView = root.findViewById(R.id.close_view);
    }

    @NonNull
    public static MarketViewDetailNoQuoteGroupNoticeBinding bind(@NonNull View root) {
        return new MarketViewDetailNoQuoteGroupNoticeBinding(root);
    }
}
