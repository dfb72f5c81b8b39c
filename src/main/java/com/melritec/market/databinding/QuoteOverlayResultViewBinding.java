/*
 * Keeps direct references to the views of the overlay result sheet: a top alert text, three rows
 * of market item views, two compare groups with their images, a tips text, a result image and an
 * overlay button. An instance comes from inflate or bind, and both call the constructor, which
 * looks up every view once by id under the root. The fields are final and are read directly by
 * callers; the binding holds no state of its own beyond these references.
 */
package com.melritec.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melritec.market.R;

/**
 * Binding for quote_overlay_result_view.xml (the overlay sheet).
 */
public class QuoteOverlayResultViewBinding extends ViewDataBinding {
    @NonNull
    public final View overlayContainerCl;
    @NonNull
    public final TextView topAlertTextTv;
    @NonNull
    public final View marketContainerLv;
    /**
     * The fields from here through thirdMarketIvLiteType form three rows of four views, prefixed
     * first, second and third: a name, a market item type, a counter id and a lite type. The
     * Iv-named ones are declared as TextView, so callers set text on them, not images. A change to
     * one row's ids must be matched in the field list, the constructor and the layout.
     */
    @NonNull
    public final AppCompatTextView firstMarketTvStockItemName;
    @NonNull
    public final TextView firstMarketIvMarketItemType;
    @NonNull
    public final TextView firstMarketTvStockItemCounterId;
    @NonNull
    public final TextView firstMarketIvLiteType;
    @NonNull
    public final AppCompatTextView secondMarketTvStockItemName;
    @NonNull
    public final TextView secondMarketIvMarketItemType;
    @NonNull
    public final TextView secondMarketTvStockItemCounterId;
    @NonNull
    public final TextView secondMarketIvLiteType;
    @NonNull
    public final AppCompatTextView thirdMarketTvStockItemName;
    @NonNull
    public final TextView thirdMarketIvMarketItemType;
    @NonNull
    public final TextView thirdMarketTvStockItemCounterId;
    @NonNull
    public final TextView thirdMarketIvLiteType;
    /**
     * Two compare groups follow, each made of a top line view, a stock view group and two images.
     * The image field names mix prefixes: secondIdOverlayFirstIv is declared with the first group
     * and thirdIdOverlayFirstIv with the second. Match them by their ids, not by their prefixes.
     */
    @NonNull
    public final View idFirstCompareVgTopLine;
    @NonNull
    public final View idFirstCompareStockVg;
    @NonNull
    public final ImageView secondIdOverlayFirstIv;
    @NonNull
    public final ImageView idOverlayFirstClearIv;
    @NonNull
    public final View idSecondCompareVgTopLine;
    @NonNull
    public final View idSecondCompareStockVg;
    @NonNull
    public final ImageView thirdIdOverlayFirstIv;
    @NonNull
    public final ImageView idOverlaySecondClearIv;
    @NonNull
    public final TextView addTipsTv;
    @NonNull
    public final ImageView diffResultIv;
    @NonNull
    public final TextView btnOverlay;

    /**
     * Each assignment pairs a field with the layout id of the same words in snake case. The layout
     * must define all twenty-six ids, or findViewById leaves that field null.
     */
    protected QuoteOverlayResultViewBinding(@NonNull View root) {
        super(root);
        this.overlayContainerCl = root.findViewById(R.id.overlay_container_cl);
        this.topAlertTextTv = root.findViewById(R.id.top_alert_text_tv);
        this.marketContainerLv = root.findViewById(R.id.market_container_lv);
        this.firstMarketTvStockItemName = root.findViewById(R.id.first_market_tv_stock_item_name);
        this.firstMarketIvMarketItemType = root.findViewById(R.id.first_market_iv_market_item_type);
        this.firstMarketTvStockItemCounterId = root.findViewById(R.id.first_market_tv_stock_item_counter_id);
        this.firstMarketIvLiteType = root.findViewById(R.id.first_market_iv_lite_type);
        this.secondMarketTvStockItemName = root.findViewById(R.id.second_market_tv_stock_item_name);
        this.secondMarketIvMarketItemType = root.findViewById(R.id.second_market_iv_market_item_type);
        this.secondMarketTvStockItemCounterId = root.findViewById(R.id.second_market_tv_stock_item_counter_id);
        this.secondMarketIvLiteType = root.findViewById(R.id.second_market_iv_lite_type);
        this.thirdMarketTvStockItemName = root.findViewById(R.id.third_market_tv_stock_item_name);
        this.thirdMarketIvMarketItemType = root.findViewById(R.id.third_market_iv_market_item_type);
        this.thirdMarketTvStockItemCounterId = root.findViewById(R.id.third_market_tv_stock_item_counter_id);
        this.thirdMarketIvLiteType = root.findViewById(R.id.third_market_iv_lite_type);
        this.idFirstCompareVgTopLine = root.findViewById(R.id.id_first_compare_vg_top_line);
        this.idFirstCompareStockVg = root.findViewById(R.id.id_first_compare_stock_vg);
        this.secondIdOverlayFirstIv = root.findViewById(R.id.second_id_overlay_first_iv);
        this.idOverlayFirstClearIv = root.findViewById(R.id.id_overlay_first_clear_iv);
        this.idSecondCompareVgTopLine = root.findViewById(R.id.id_second_compare_vg_top_line);
        this.idSecondCompareStockVg = root.findViewById(R.id.id_second_compare_stock_vg);
        this.thirdIdOverlayFirstIv = root.findViewById(R.id.third_id_overlay_first_iv);
        this.idOverlaySecondClearIv = root.findViewById(R.id.id_overlay_second_clear_iv);
        this.addTipsTv = root.findViewById(R.id.add_tips_tv);
        this.diffResultIv = root.findViewById(R.id.diff_result_iv);
        this.btnOverlay = root.findViewById(R.id.btn_overlay);
    }

    @NonNull
    public static QuoteOverlayResultViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with parent so its layout_ attributes resolve against parent's
        // LayoutParams. attachToParent is false, so the layout's own root is returned. It is
        // attached only when the caller asks and parent is non-null.
        View root = inflater.inflate(R.layout.quote_overlay_result_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuoteOverlayResultViewBinding bind(@NonNull View root) {
        // Wraps a view that is already inflated; root must be the root of
        // quote_overlay_result_view for the lookups to find their ids.
        return new QuoteOverlayResultViewBinding(root);
    }
}
