/*
 * Inflates one report row with a title, an info icon, three horizontal scroll views and three
 * LinearLayout containers named actual, estimate and comp. inflate builds the row, optionally
 * attaches it, and resolves all eight fields once.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

import global.longbridge.libpierui.widget.LBHorizontalScrollView;

/**
 * Binding for market_financial_rencent_report_item_view.xml.
 */
public class MarketFinancialRencentReportItemViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final LBHorizontalScrollView scrollActual;
    @NonNull
    public final LBHorizontalScrollView scrollEstimate;
    @NonNull
    public final LBHorizontalScrollView scrollComp;
    @NonNull
    public final LinearLayout actualContainer;
    @NonNull
    public final LinearLayout estimateContainer;
    @NonNull
    public final LinearLayout compContainer;

    protected MarketFinancialRencentReportItemViewBinding(@NonNull View root) {
        super(root);
        titleView = root.findViewById(R.id.title_view);
        infoIcon = root.findViewById(R.id.info_icon);
        // The three scroll views are separate fields with no scroll linking here, so any syncing
        // of their offsets must be set up by the caller.
        scrollActual = root.findViewById(R.id.scroll_actual);
        scrollEstimate = root.findViewById(R.id.scroll_estimate);
        scrollComp = root.findViewById(R.id.scroll_comp);
        // Nothing here clears or fills these containers, so children a caller adds stay until the
        // caller removes them.
        actualContainer = root.findViewById(R.id.actual_container);
        estimateContainer = root.findViewById(R.id.estimate_container);
        compContainer = root.findViewById(R.id.comp_container);
    }

    @NonNull
    public static MarketFinancialRencentReportItemViewBinding inflate(@NonNull LayoutInflater inflater,
                                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens by addView after inflation, so attachToParent true with a null parent
        // returns a row with no parent.
        View root = inflater.inflate(R.layout.market_financial_rencent_report_item_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return new MarketFinancialRencentReportItemViewBinding(root);
    }
}
