/*
 * Binds a layout that is merged into its parent. inflate adds the layout's children straight into
 * parent, then builds the binding over parent itself, so getRoot returns the parent rather than a
 * new view. The fields cover a content container, a title with a help icon, a volume tab and a
 * position tab (each with title, total, ratio label and ratio), two legend labels, a chart
 * container, and a highlight frame with its info view. There is no bind method and no
 * ViewDataBinding base, so inflate is the only way to get an instance.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.stockDetail.stats.TradeStatsHighlightView;

/** Binding for layout_trade_stats_view.xml (merged into its parent). */
public class LayoutTradeStatsViewBinding {
    @NonNull
    private final ViewGroup root;
    @NonNull
    public final LinearLayout layoutContent;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ImageView ivHelp;
    @NonNull
    public final LinearLayout layoutVolumeTab;
    @NonNull
    public final TextView tvVolumeTitle;
    @NonNull
    public final TextView tvTotalVolume;
    @NonNull
    public final TextView tvVolumeRatioLabel;
    @NonNull
    public final TextView tvVolumeRatio;
    @NonNull
    public final LinearLayout layoutPositionTab;
    @NonNull
    public final TextView tvPositionTitle;
    @NonNull
    public final TextView tvTotalPosition;
    @NonNull
    public final TextView tvPositionRatioLabel;
    @NonNull
    public final TextView tvPositionRatio;
    @NonNull
    public final TextView tvFirstLegend;
    @NonNull
    public final TextView tvSecondLegend;
    @NonNull
    public final ConstraintLayout chartContainer;
    @NonNull
    public final FrameLayout highlightContainer;
    @NonNull
    public final TradeStatsHighlightView highlightInfoView;

    /**
     * Lookups search the whole parent. An id from this layout that also appears elsewhere under
     * the parent may resolve to that other view if it is reached first.
     */
    private LayoutTradeStatsViewBinding(@NonNull ViewGroup root) {
        this.root = root;
        this.layoutContent = root.findViewById(R.id.layout_content);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.ivHelp = root.findViewById(R.id.iv_help);
        this.layoutVolumeTab = root.findViewById(R.id.layout_volume_tab);
        this.tvVolumeTitle = root.findViewById(R.id.tv_volume_title);
        this.tvTotalVolume = root.findViewById(R.id.tv_total_volume);
        this.tvVolumeRatioLabel = root.findViewById(R.id.tv_volume_ratio_label);
        this.tvVolumeRatio = root.findViewById(R.id.tv_volume_ratio);
        this.layoutPositionTab = root.findViewById(R.id.layout_position_tab);
        this.tvPositionTitle = root.findViewById(R.id.tv_position_title);
        this.tvTotalPosition = root.findViewById(R.id.tv_total_position);
        this.tvPositionRatioLabel = root.findViewById(R.id.tv_position_ratio_label);
        this.tvPositionRatio = root.findViewById(R.id.tv_position_ratio);
        this.tvFirstLegend = root.findViewById(R.id.tv_first_legend);
        this.tvSecondLegend = root.findViewById(R.id.tv_second_legend);
        this.chartContainer = root.findViewById(R.id.chart_container);
        this.highlightContainer = root.findViewById(R.id.highlight_container);
        this.highlightInfoView = root.findViewById(R.id.highlight_info_view);
    }

    /**
     * Returns the parent that was passed to inflate, so removing getRoot from the hierarchy
     * removes the host as well as these views.
     */
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * attachToRoot is true because a merge-rooted layout can only be inflated into a parent;
     * LayoutInflater throws if asked otherwise. Calling inflate twice on one parent adds a second
     * set of children, while the lookups still find the first set's ids.
     */
    @NonNull
    public static LayoutTradeStatsViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.layout_trade_stats_view, parent, true);
        return new LayoutTradeStatsViewBinding(parent);
    }
}
