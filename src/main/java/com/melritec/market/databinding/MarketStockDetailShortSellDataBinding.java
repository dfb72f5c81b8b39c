/*
 * Exposes the views of the short-sale data card, which holds two parallel blocks, deal and hold.
 * Each block has a title, help icon, more arrow, market tip, three legends, a chart, a marker
 * container with a marker view, a data list and a more button. Two more legends, nyseLegend and
 * usLegend, have no hold counterpart. inflate ends in bind, and the constructor looks up all 26
 * views by ID once.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.LbShortSellView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.ShortDataView;
import com.melritec.market.mvp.ui.widget.stockDetail.capital.ShortSellMarkerView;

/**
 * Binding for market_stock_detail_short_sell_data.xml.
 */
public class MarketStockDetailShortSellDataBinding extends ViewDataBinding {
    /**
     * The deal fields here pair one to one, in the same order, with the hold fields below, apart
     * from the two extra legends.
     */
    @NonNull
    public final TextView dealTitle;
    @NonNull
    public final ImageView dealHelpIcon;
    @NonNull
    public final ImageView dealMoreArrow;
    @NonNull
    public final TextView dealMarketTip;
    @NonNull
    public final TextView dealShortLegend;
    @NonNull
    public final TextView dealPriceLegend;
    @NonNull
    public final TextView dealVolumeLegend;
    /**
     * These two legends have no hold counterpart, so code that fills both blocks the same way has
     * to handle them on their own.
     */
    @NonNull
    public final TextView nyseLegend;
    @NonNull
    public final TextView usLegend;
    /**
     * The chart, marker and list fields use the package's own widget types. findViewById is
     * generic, so if the layout declares another class under one of these IDs, the constructor
     * throws ClassCastException.
     */
    @NonNull
    public final LbShortSellView dealChartView;
    @NonNull
    public final FrameLayout dealMarkerContainer;
    @NonNull
    public final ShortSellMarkerView dealMarkerView;
    @NonNull
    public final ShortDataView dealListView;
    @NonNull
    public final TextView dealMoreButton;
    @NonNull
    public final TextView holdTitle;
    @NonNull
    public final ImageView holdHelpIcon;
    @NonNull
    public final ImageView holdMoreArrow;
    @NonNull
    public final TextView holdMarketTip;
    @NonNull
    public final TextView holdShortLegend;
    @NonNull
    public final TextView holdPriceLegend;
    @NonNull
    public final TextView holdVolumeLegend;
    @NonNull
    public final LbShortSellView holdChartView;
    @NonNull
    public final FrameLayout holdMarkerContainer;
    @NonNull
    public final ShortSellMarkerView holdMarkerView;
    @NonNull
    public final ShortDataView holdListView;
    @NonNull
    public final TextView holdMoreButton;

    /**
     * Lookups run in declaration order, deal block first. Each one searches the whole tree from
     * root, so every ID must be unique within this layout for the deal and hold views to stay
     * apart.
     */
    protected MarketStockDetailShortSellDataBinding(@NonNull View root) {
        super(root);
        this.dealTitle = root.findViewById(R.id.deal_title);
        this.dealHelpIcon = root.findViewById(R.id.deal_help_icon);
        this.dealMoreArrow = root.findViewById(R.id.deal_more_arrow);
        this.dealMarketTip = root.findViewById(R.id.deal_market_tip);
        this.dealShortLegend = root.findViewById(R.id.deal_short_legend);
        this.dealPriceLegend = root.findViewById(R.id.deal_price_legend);
        this.dealVolumeLegend = root.findViewById(R.id.deal_volume_legend);
        this.nyseLegend = root.findViewById(R.id.nyse_legend);
        this.usLegend = root.findViewById(R.id.us_legend);
        this.dealChartView = root.findViewById(R.id.deal_chart_view);
        this.dealMarkerContainer = root.findViewById(R.id.deal_marker_container);
        this.dealMarkerView = root.findViewById(R.id.deal_marker_view);
        this.dealListView = root.findViewById(R.id.deal_list_view);
        this.dealMoreButton = root.findViewById(R.id.deal_more_button);
        this.holdTitle = root.findViewById(R.id.hold_title);
        this.holdHelpIcon = root.findViewById(R.id.hold_help_icon);
        this.holdMoreArrow = root.findViewById(R.id.hold_more_arrow);
        this.holdMarketTip = root.findViewById(R.id.hold_market_tip);
        this.holdShortLegend = root.findViewById(R.id.hold_short_legend);
        this.holdPriceLegend = root.findViewById(R.id.hold_price_legend);
        this.holdVolumeLegend = root.findViewById(R.id.hold_volume_legend);
        this.holdChartView = root.findViewById(R.id.hold_chart_view);
        this.holdMarkerContainer = root.findViewById(R.id.hold_marker_container);
        this.holdMarkerView = root.findViewById(R.id.hold_marker_view);
        this.holdListView = root.findViewById(R.id.hold_list_view);
        this.holdMoreButton = root.findViewById(R.id.hold_more_button);
    }

    @NonNull
    public static MarketStockDetailShortSellDataBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent supplies layout params without attaching. Attaching follows only when requested
        // with a non-null parent; with a null parent the root's layout_ attributes are dropped.
        View root = inflater.inflate(R.layout.market_stock_detail_short_sell_data, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps a view that is already inflated and does no checks beyond the ID lookups.
     */
    @NonNull
    public static MarketStockDetailShortSellDataBinding bind(@NonNull View root) {
        return new MarketStockDetailShortSellDataBinding(root);
    }
}
