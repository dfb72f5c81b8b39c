/*
 * Wraps a title bar whose root is a RelativeLayout and exposes that root together with the back,
 * title, subtitle and right texts, an arrow icon and a follow view. All seven are fixed in the
 * constructor, and bind is the public way to create the binding.
 */
package com.melritec.market.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melritec.common.uiLib.CommonStockFollowView;
import com.melritec.market.R;

/**
 * Binding for market_stock_analysis_title_bar.xml.
 */
public class MarketStockAnalysisTitleBarBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout titleBarLayout;
    @NonNull
    public final TextView titleBarBack;
    @NonNull
    public final TextView titleBarTitle;
    @NonNull
    public final ImageView titleBarArrow;
    @NonNull
    public final TextView titleBarSubtitle;
    @NonNull
    public final TextView titleBarRight;
    @NonNull
    public final CommonStockFollowView followView;

    protected MarketStockAnalysisTitleBarBinding(@NonNull View root) {
        super(root);
        // Root is itself the bar layout. The cast throws ClassCastException for any other type, so
        // bind must receive the bar's own root, not a parent that contains it.
        this.titleBarLayout = (RelativeLayout) root;
        this.titleBarBack = root.findViewById(R.id.title_bar_back);
        this.titleBarTitle = root.findViewById(R.id.title_bar_title);
        this.titleBarArrow = root.findViewById(R.id.title_bar_arrow);
        this.titleBarSubtitle = root.findViewById(R.id.title_bar_subtitle);
        this.titleBarRight = root.findViewById(R.id.title_bar_right);
        this.followView = root.findViewById(R.id.follow_view);
    }

    /**
     * Wraps an existing tree and inflates nothing.
     */
    @NonNull
    public static MarketStockAnalysisTitleBarBinding bind(@NonNull View root) {
        return new MarketStockAnalysisTitleBarBinding(root);
    }
}
